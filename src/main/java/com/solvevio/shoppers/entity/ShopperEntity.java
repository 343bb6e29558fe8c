/*
 * A villager-based mob that carries a six-denomination coin wallet, a social class, a list of item
 * ids it wants and a short memory of visited traders. On server-side construction it rolls a class
 * from configured weights, which fills the wallet and interests, then decides whether it gets the
 * ATM behaviour by checking registered shop positions for an ATM block. The class is synced to
 * clients as a string, and the wallet, interests, visited traders and ATM flag are written to and
 * read back from save data. Other code reads and changes it through the interest check, wallet
 * methods and visited-trader list, while the player trading inherited from the villager base is
 * stubbed out. At night it removes itself when no player is within 64 blocks.
 */
package com.solvevio.shoppers.entity;

import com.solvevio.shoppers.config.ShoppersConfig;
import com.solvevio.shoppers.economy.FairValueRegistry;
import com.solvevio.shoppers.economy.VirtualShoppingSimulator;
import com.solvevio.shoppers.entity.ai.BrowseMultiShopsGoal;
import com.solvevio.shoppers.entity.ai.GambleGoal;
import com.solvevio.shoppers.entity.ai.UseATMGoal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Extends the villager base for its movement and merchant plumbing, but every trade, XP and
 * breeding hook below is overridden to do nothing or return empty values.
 */
public class ShopperEntity extends AbstractVillager {

    /**
     * Holds the enum constant's name rather than an ordinal, and getShopperClass parses it back,
     * so client and server agree on the class without sending the wallet.
     */
    private static final EntityDataAccessor<String> SHOPPER_CLASS = SynchedEntityData
            .defineId(ShopperEntity.class, EntityDataSerializers.STRING);

    // Wallet fields
    private int copperCoins;
    /**
     * Each coin field counts one denomination, worth 1, 10, 100, 1000, 10000 and 100000 copper in
     * getWalletValueInCopper; after deductWalletCopper every field except netherite holds 0 to 9.
     */
    private int ironCoins;
    private int goldCoins;
    private int emeraldCoins;
    private int diamondCoins;
    private int netheriteCoins;

    /**
     * Full registry ids such as "minecraft:bread", matched exactly before the class heuristics in
     * isInterestedIn; replaced whenever the wallet is re-initialised.
     */
    private final List<String> interests = new ArrayList<>();
    /**
     * Trader ids, kept unique and capped at ten by addVisitedTrader, oldest at index 0; saved as
     * string tags.
     */
    private final List<Long> visitedTraders = new ArrayList<>();

    /**
     * Decided once when a server-side shopper is built, then kept through save data rather than
     * re-rolled.
     */
    private boolean hasATMGoal = false;
    private int strollTicks = 0;

    /**
     * Only the server rolls class and wallet; clients learn the class through synced data. For an
     * entity loaded from disk, readAdditionalSaveData later overwrites everything rolled here.
     */
    public ShopperEntity(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
        if (level != null && !level.isClientSide()) {
            initializeShopperClassAndWallet();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The default matches the fallback in getShopperClass, so an unset or unreadable value
        // behaves the same everywhere.
        builder.define(SHOPPER_CLASS, ShopperClass.CITIZEN.name());
    }

    public ShopperClass getShopperClass() {
        try {
            // An unknown name, for example one read from a save tag that names no constant, is
            // turned into CITIZEN instead of throwing.
            return ShopperClass.valueOf(this.entityData.get(SHOPPER_CLASS));
        } catch (IllegalArgumentException e) {
            return ShopperClass.CITIZEN;
        }
    }

    /**
     * Besides changing the class, this zeroes all coins and replaces the interests, so calling it
     * on an existing shopper discards its current wallet.
     */
    public void setShopperClass(ShopperClass sClass) {
        this.entityData.set(SHOPPER_CLASS, sClass.name());
        initializeWallet(sClass);
    }

    private void initializeShopperClassAndWallet() {
        RandomSource rand = this.getRandom();

        int tycoonWeight = ShoppersConfig.TYCOON_SPAWN_WEIGHT.get();
        int merchantWeight = ShoppersConfig.MERCHANT_SPAWN_WEIGHT.get();
        int citizenWeight = ShoppersConfig.CITIZEN_SPAWN_WEIGHT.get();
        int peasantWeight = ShoppersConfig.PEASANT_SPAWN_WEIGHT.get();

        // When all weights sum to zero or less, the shopper becomes CITIZEN and returns before the
        // ATM roll, so hasATMGoal stays false.
        int total = tycoonWeight + merchantWeight + citizenWeight + peasantWeight;
        if (total <= 0) {
            setShopperClass(ShopperClass.CITIZEN);
            return;
        }

        // The roll picks a band by cumulative weight. With weights 1, 2, 5, 2 the total is 10:
        // roll 0 gives TYCOON, 1–2 MERCHANT, 3–7 CITIZEN and 8–9 PEASANT.
        int roll = rand.nextInt(total);
        if (roll < tycoonWeight) {
            setShopperClass(ShopperClass.TYCOON);
        } else if (roll < tycoonWeight + merchantWeight) {
            setShopperClass(ShopperClass.MERCHANT);
        } else if (roll < tycoonWeight + merchantWeight + citizenWeight) {
            setShopperClass(ShopperClass.CITIZEN);
        } else {
            setShopperClass(ShopperClass.PEASANT);
        }

        // ATM Goal Rolls
        boolean worldHasATMs = false;
        // Scans every registered shop position for the ATM block id. An exception at one position
        // is swallowed so the scan continues, and the loop stops at the first match.
        if (this.level() instanceof ServerLevel serverLevel) {
            for (BlockPos p : VirtualShoppingSimulator.getRegisteredShops(serverLevel)) {
                try {
                    String id = BuiltInRegistries.BLOCK.getKey(serverLevel.getBlockState(p).getBlock()).toString();
                    if (id.equals("lightmanscurrency:atm")) {
                        worldHasATMs = true;
                        break;
                    }
                } catch (Exception ignored) {}
            }
        }
        // The chance is drawn only when an ATM exists, because of the short-circuit. nextDouble
        // lies in [0, 1), so a configured chance of 0 never grants the goal and 1 always does.
        this.hasATMGoal = worldHasATMs && rand.nextDouble() < ShoppersConfig.ATM_SPAWN_CHANCE.get();
    }

    /**
     * Resets all six denominations and the interests first, then funds exactly one denomination
     * chosen by class, so no coins from an earlier class survive.
     */
    private void initializeWallet(ShopperClass sClass) {
        RandomSource rand = this.getRandom();
        copperCoins = 0;
        ironCoins = 0;
        goldCoins = 0;
        emeraldCoins = 0;
        diamondCoins = 0;
        netheriteCoins = 0;
        interests.clear();

        switch (sClass) {
            case TYCOON -> {
                int minN = ShoppersConfig.TYCOON_MIN_WALLET.get();
                int maxN = ShoppersConfig.TYCOON_MAX_WALLET.get();
                // Picks uniformly from min to max inclusive: with min 2 and max 5, nextInt(4)
                // yields 0–3 and the wallet gets 2–5 coins. If max is not above min, the wallet
                // holds exactly min.
                netheriteCoins = minN + (maxN > minN ? rand.nextInt(maxN - minN + 1) : 0);
                interests.add("minecraft:diamond");
                interests.add("minecraft:enchanted_book");
                interests.add("minecraft:totem_of_undying");
                interests.add("minecraft:elytra");
            }
            case MERCHANT -> {
                int minE = ShoppersConfig.MERCHANT_MIN_WALLET.get();
                int maxE = ShoppersConfig.MERCHANT_MAX_WALLET.get();
                emeraldCoins = minE + (maxE > minE ? rand.nextInt(maxE - minE + 1) : 0);
                interests.add("minecraft:iron_ingot");
                interests.add("minecraft:gold_ingot");
                interests.add("minecraft:raw_gold");
                interests.add("minecraft:ender_pearl");
            }
            case CITIZEN -> {
                int minG = ShoppersConfig.CITIZEN_MIN_WALLET.get();
                int maxG = ShoppersConfig.CITIZEN_MAX_WALLET.get();
                goldCoins = minG + (maxG > minG ? rand.nextInt(maxG - minG + 1) : 0);
                interests.add("minecraft:coal");
                interests.add("minecraft:white_wool");
                interests.add("minecraft:leather");
                interests.add("minecraft:bread");
            }
            case PEASANT -> {
                int minI = ShoppersConfig.PEASANT_MIN_WALLET.get();
                int maxI = ShoppersConfig.PEASANT_MAX_WALLET.get();
                ironCoins = minI + (maxI > minI ? rand.nextInt(maxI - minI + 1) : 0);
                interests.add("minecraft:dirt");
                interests.add("minecraft:cobblestone");
                interests.add("minecraft:oak_log");
                interests.add("minecraft:potato");
            }
        }
    }

    @Override
    protected void registerGoals() {
        // Lower numbers have higher priority. Browsing and gambling share priority 3, and both
        // outrank strolling and looking around.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.5D));
        this.goalSelector.addGoal(2, new UseATMGoal(this));
        this.goalSelector.addGoal(3, new BrowseMultiShopsGoal(this));
        this.goalSelector.addGoal(3, new GambleGoal(this));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.6D));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saves the parsed class, so a synced string naming no constant is written back as
        // CITIZEN.
        tag.putString("ShopperClass", getShopperClass().name());
        tag.putInt("CopperCoins", copperCoins);
        tag.putInt("IronCoins", ironCoins);
        tag.putInt("GoldCoins", goldCoins);
        tag.putInt("EmeraldCoins", emeraldCoins);
        tag.putInt("DiamondCoins", diamondCoins);
        tag.putInt("NetheriteCoins", netheriteCoins);
        tag.putBoolean("HasATMGoal", hasATMGoal);

        ListTag interestList = new ListTag();
        for (String interest : interests) {
            interestList.add(StringTag.valueOf(interest));
        }
        tag.put("Interests", interestList);

        ListTag visitedList = new ListTag();
        for (Long traderId : visitedTraders) {
            // Ids are stored as strings and parsed back with Long.parseLong on load.
            visitedList.add(StringTag.valueOf(traderId.toString()));
        }
        tag.put("VisitedTraders", visitedList);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("ShopperClass")) {
            // Writes the synced string directly instead of calling setShopperClass, so the saved
            // wallet and interests are not re-rolled. An unknown name is still tolerated later by
            // getShopperClass.
            this.entityData.set(SHOPPER_CLASS, tag.getString("ShopperClass"));
        }
        // CompoundTag.getInt returns 0 for a missing key, so a tag without coin entries loads as
        // an empty wallet rather than keeping the values rolled in the constructor.
        this.copperCoins = tag.getInt("CopperCoins");
        this.ironCoins = tag.getInt("IronCoins");
        this.goldCoins = tag.getInt("GoldCoins");
        this.emeraldCoins = tag.getInt("EmeraldCoins");
        this.diamondCoins = tag.getInt("DiamondCoins");
        this.netheriteCoins = tag.getInt("NetheriteCoins");
        // A missing flag reads as false, which turns off the ATM goal rolled at construction.
        this.hasATMGoal = tag.getBoolean("HasATMGoal");

        interests.clear();
        // A missing or differently typed tag leaves the interests empty.
        if (tag.contains("Interests", Tag.TAG_LIST)) {
            // Asking for string elements gives an empty list when the stored list holds another
            // element type, which also leaves interests empty.
            ListTag list = tag.getList("Interests", Tag.TAG_STRING);
            for (int i = 0; i < list.size(); i++) {
                interests.add(list.getString(i));
            }
        }

        visitedTraders.clear();
        if (tag.contains("VisitedTraders", Tag.TAG_LIST)) {
            ListTag list = tag.getList("VisitedTraders", Tag.TAG_STRING);
            for (int i = 0; i < list.size(); i++) {
                try {
                    // Each malformed entry is skipped alone, so one bad id does not drop the rest
                    // of the history.
                    visitedTraders.add(Long.parseLong(list.getString(i)));
                } catch (NumberFormatException ignored) {}
            }
        }
    }

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // The name is picked only when a spawn is finalised, not on load; a loaded shopper keeps
        // whatever custom name the base entity saved.
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);

        String[] funnyNames = {
                "Billy Coins", "Rich McPenny", "Scrooge McDirt", "Penny Pincher", "WallStreet Wally",
                "Diamond Dave", "Copper Carl", "Emerald Emma", "Bankruptcy Bob", "Gacha Gavin",
                "SlotMachine Sam", "Max Bidder", "Overpay Owen", "Refund Randy", "Shopaholic Sally",
                "Tax Evader Ted", "Ponzi Pete", "Bull Market Billy", "Bear Market Barry", "Stonks Steve",
                "Coupon Connie", "Cheapskate Charlie", "GoldDigger Gary", "Inflation Ian", "Debt Dan",
                "Liquidation Luke", "Crypto Chris", "HODL Harry", "Venture Val", "Insider Ira",
                "Frugal Fred", "Splurging Spencer", "Broke Brooke", "HighRoller Helen", "Cash Clint",
                "Credit Card Craig", "Loan Shark Larry", "Tax Haven Hank", "Out of Stock Oscar", "Black Friday Fiona",
                "Clearance Clarence", "Window Wendy", "Impulse Ivy", "Bogo Bob", "Retail Rita",
                "Haggling Harold", "Mint Mitch", "Scalper Scott", "Counterfeit Kevin", "Cashback Karen",
                "Dividend Diana", "Penny Paul", "Lambo Luke", "To The Moon Toby"
        };

        RandomSource rand = this.getRandom();
        // Picks uniformly across the whole array, so duplicate names would be more likely to
        // appear.
        String name = funnyNames[rand.nextInt(funnyNames.length)];
        this.setCustomName(Component.literal(name));
        this.setCustomNameVisible(true);

        return data;
    }

    /**
     * These overrides shut off the villager trade system: offers are always a fresh empty list, XP
     * stays 0, breeding yields no child, and the trade notification sound is the villager refusal
     * sound.
     */
    @Override protected void updateTrades() {}
    @Override public void rewardTradeXp(MerchantOffer offer) {}
    @Nullable @Override public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob parent) { return null; }
    @Nullable @Override public MerchantOffers getOffers() { return new MerchantOffers(); }
    @Override public void overrideOffers(MerchantOffers merchantOffers) {}
    @Override public void notifyTrade(MerchantOffer merchantOffer) {}
    @Override public void notifyTradeUpdated(ItemStack itemStack) {}
    @Override public int getVillagerXp() { return 0; }
    @Override public void overrideXp(int i) {}
    @Override public boolean showProgressBar() { return false; }
    @Override public SoundEvent getNotifyTradeSound() { return SoundEvents.VILLAGER_NO; }
    /**
     * Delegates to the level so merchant code and this entity agree on which side they run.
     */
    @Override public boolean isClientSide() { return this.level().isClientSide(); }

    /**
     * Returns the live list, so changes made by a caller alter later interest checks and what gets
     * saved.
     */
    public List<String> getInterests() { return interests; }

    /**
     * Checks in order: empty stacks never match, then an exact id from interests matches, then
     * class-specific tests on item type, fair value and substrings of the full "namespace:path"
     * id. Substrings match anywhere, so "minecraft:stone_pickaxe" passes the MERCHANT "axe" test.
     */
    public boolean isInterestedIn(ItemStack stack) {
        if (stack.isEmpty()) return false;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (interests.contains(id.toString())) return true;

        ShopperClass sClass = getShopperClass();
        String name = id.toString();
        Item item = stack.getItem();

        switch (sClass) {
            case TYCOON:
                // Any item whose FairValueRegistry value is 2000 or more interests a TYCOON,
                // whatever its id.
                if (FairValueRegistry.getFairValue(stack) >= 2000L) return true;
                if (item == Items.ENCHANTED_BOOK || item instanceof PotionItem || name.contains("potion")) return true;
                if (name.contains("shulker")) return true;
                if (name.contains("netherite") || name.contains("diamond") || name.contains("star")) return true;
                break;
            case MERCHANT:
                // A type check and a name check both run, so modded gear that uses other item
                // classes can still match by id text.
                if (item instanceof DiggerItem || item instanceof SwordItem || item instanceof ShieldItem || item instanceof BowItem || item instanceof CrossbowItem || item instanceof ArmorItem) return true;
                if (name.contains("tool") || name.contains("sword") || name.contains("axe") || name.contains("pickaxe") || name.contains("helmet") || name.contains("chestplate") || name.contains("leggings") || name.contains("boots") || name.contains("shield")) return true;
                if (name.contains("ore") || name.contains("raw_") || name.contains("ingot") || name.contains("dust")) return true;
                break;
            case CITIZEN:
                if (stack.has(DataComponents.FOOD) || name.contains("cooked") || name.contains("food")) return true;
                if (name.contains("wool") || name.contains("leather") || name.contains("dye") || name.contains("carpet") || name.contains("bed") || name.contains("banner") || name.contains("glass")) return true;
                if (name.contains("coal") || name.contains("torch") || name.contains("lantern") || name.contains("clock") || name.contains("compass")) return true;
                break;
            case PEASANT:
                // For PEASANT the material words count only for items that place a block; food is
                // judged separately by value.
                if (item instanceof BlockItem) {
                    if (name.contains("dirt") || name.contains("cobble") || name.contains("stone") || name.contains("wood") || name.contains("log") || name.contains("plank") || name.contains("gravel") || name.contains("sand") || name.contains("leaves") || name.contains("seed") || name.contains("sapling") || name.contains("flower")) return true;
                }
                // Cheap food means a food component plus a fair value of 5 or less; exactly 5
                // still counts.
                if (stack.has(DataComponents.FOOD) && FairValueRegistry.getFairValue(stack) <= 5L) return true;
                break;
        }
        return false;
    }

    /**
     * Live list, as with getInterests; addVisitedTrader is the path that keeps it unique and
     * capped.
     */
    public List<Long> getVisitedTraders() { return visitedTraders; }
    /**
     * Repeat ids are ignored. Adding an eleventh distinct id evicts index 0, so the list always
     * keeps the ten most recent first visits.
     */
    public void addVisitedTrader(long id) {
        if (!visitedTraders.contains(id)) {
            visitedTraders.add(id);
            if (visitedTraders.size() > 10) visitedTraders.remove(0);
        }
    }

    public boolean getHasATMGoal() { return hasATMGoal; }
    public void setHasATMGoal(boolean value) { this.hasATMGoal = value; }

    /**
     * Setters store the value as given. The next deductWalletCopper re-splits the total into the
     * greedy mix of denominations.
     */
    public int getCopperCoins() { return copperCoins; }
    public void setCopperCoins(int val) { this.copperCoins = val; }
    public int getIronCoins() { return ironCoins; }
    public void setIronCoins(int val) { this.ironCoins = val; }
    public int getGoldCoins() { return goldCoins; }
    public void setGoldCoins(int val) { this.goldCoins = val; }
    public int getEmeraldCoins() { return emeraldCoins; }
    public void setEmeraldCoins(int val) { this.emeraldCoins = val; }
    public int getDiamondCoins() { return diamondCoins; }
    public void setDiamondCoins(int val) { this.diamondCoins = val; }
    public int getNetheriteCoins() { return netheriteCoins; }
    public void setNetheriteCoins(int val) { this.netheriteCoins = val; }

    /**
     * Each count is multiplied by a long literal before adding, so large counts do not overflow
     * int. For example, 2 gold, 3 iron and 5 copper total 235.
     */
    public long getWalletValueInCopper() {
        return copperCoins +
                (ironCoins * 10L) +
                (goldCoins * 100L) +
                (emeraldCoins * 1000L) +
                (diamondCoins * 10000L) +
                (netheriteCoins * 100000L);
    }

    /**
     * Spends from the combined total, not from any one denomination: the cost is subtracted, the
     * result is floored at 0, and the remainder is re-split greedily from netherite down. One
     * emerald minus a 235 cost leaves 765, stored as 7 gold, 6 iron and 5 copper. A cost larger
     * than the wallet empties it.
     */
    public void deductWalletCopper(long copperCost) {
        long current = getWalletValueInCopper();
        long next = Math.max(0, current - copperCost);

        this.netheriteCoins = (int) (next / 100000L);
        next %= 100000L;
        this.diamondCoins = (int) (next / 10000L);
        next %= 10000L;
        this.emeraldCoins = (int) (next / 1000L);
        next %= 1000L;
        this.goldCoins = (int) (next / 100L);
        next %= 100L;
        this.ironCoins = (int) (next / 10L);
        next %= 10L;
        this.copperCoins = (int) next;
    }

    /**
     * Uses the time within the current day. Ticks 1000–4000 and 9000–12000, with inclusive bounds,
     * give 0.75, ticks 13000–23000 give 0.45, and all other times, or a null level, give the
     * default 0.6.
     */
    public double getDynamicSpeedModifier() {
        if (this.level() == null) return 0.6D;
        long timeOfDay = this.level().getDayTime() % 24000L;

        boolean isMorningRush = timeOfDay >= 1000L && timeOfDay <= 4000L;
        boolean isEveningRush = timeOfDay >= 9000L && timeOfDay <= 12000L;
        boolean isNight = timeOfDay >= 13000L && timeOfDay <= 23000L;

        if (isMorningRush || isEveningRush) return 0.75D; // Fast rush
        if (isNight) return 0.45D; // Slow night shopping
        return 0.6D;
    }

    @Override
    public void tick() {
        super.tick();
        // Night Smart Despawn Check
        if (!this.level().isClientSide && this.tickCount % 100 == 0) {
            long timeOfDay = this.level().getDayTime() % 24000L;
            boolean isNight = timeOfDay >= 13000L && timeOfDay <= 23000L;
            if (isNight) {
                // The shopper is removed only when no player at all is within 64 blocks, so anyone
                // nearby keeps it in the world.
                Player nearestPlayer = this.level().getNearestPlayer(this, 64.0D);
                if (nearestPlayer == null) {
                    // Poof out safely
                    if (this.level() instanceof ServerLevel serverLevel) {
                        // The particle burst is sent from the server, so nearby clients see a puff
                        // where the entity was removed.
                        serverLevel.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 1.0D, this.getZ(), 10, 0.3D, 0.5D, 0.3D, 0.02D);
                    }
                    this.discard();
                }
            }
        }
    }
}
