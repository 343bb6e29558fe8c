/*
 * Simulates wealthy shoppers taking part in auction stands found among the simulator's registered
 * shops. Each call makes one random roll against the configured bid chance. If the roll passes, it
 * walks the loaded shops whose block id contains "auction" and saves each block entity to NBT. It
 * then picks one random listing and, if a randomly chosen tycoon or merchant wants that item,
 * either buys it out or raises its bid. Edits go into the nested compounds of the saved tag and
 * are then loaded back into the block entity.
 */
package com.solvevio.shoppers.economy;

import com.solvevio.shoppers.config.ShoppersConfig;
import com.solvevio.shoppers.entity.ShopperClass;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AuctionParticipationHandler {
    public static void checkAndBidOnAuctions(ServerLevel level) {
        if (level.isClientSide()) return;
        double chance = ShoppersConfig.AUCTION_BID_CHANCE.get();
        RandomSource rand = level.getRandom();
        // There is one roll per call, not per shop: with the default 0.05, about one call in
        // twenty goes on, and a chance of 1.0 always does because nextDouble is below 1.
        if (rand.nextDouble() > chance) return;

        for (BlockPos pos : VirtualShoppingSimulator.getRegisteredShops(level)) {
            // Shifting block coordinates right by 4 gives chunk coordinates; shops in chunks that
            // are not loaded are skipped rather than read.
            if (!level.getChunkSource().hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) continue;

            BlockState state = level.getBlockState(pos);
            String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
            // The stand id itself contains "auction", so in effect any block whose id contains
            // that word passes.
            if (!id.equals("lightmanscurrency:auction_stand") && !id.contains("auction")) continue;

            BlockEntity be = level.getBlockEntity(pos);
            if (be == null) continue;

            CompoundTag tag = be.saveWithFullMetadata(level.registryAccess());
            if (!tag.contains("Trades", Tag.TAG_LIST)) continue;

            ListTag tradesList = tag.getList("Trades", Tag.TAG_COMPOUND);
            if (tradesList.isEmpty()) continue;

            // nextInt needs a positive bound, which the empty check above ensures; only one random
            // listing is looked at per stand per call.
            int tradeIndex = rand.nextInt(tradesList.size());
            CompoundTag tradeTag = tradesList.getCompound(tradeIndex);
            // A listing already bought out is left alone, so its buyout is not earned twice.
            if (tradeTag.contains("Stock") && tradeTag.getInt("Stock") <= 0) continue;

            ItemStack product = ItemStack.EMPTY;
            if (tradeTag.contains("Item", Tag.TAG_COMPOUND)) {
                product = ItemStack.parseOptional(level.registryAccess(), tradeTag.getCompound("Item"));
            }
            if (product.isEmpty()) continue;

            // Pick a random bidding noble class
            ShopperClass shopperClass = rand.nextBoolean() ? ShopperClass.TYCOON : ShopperClass.MERCHANT;

            // Does it fall under the virtual Shopper's interests?
            List<String> interests = getInterestsForClass(shopperClass);
            // Matching is by item registry id, so components such as enchantments do not count; a
            // merchant only reacts to iron, gold, raw gold or ender pearls.
            if (!interests.contains(BuiltInRegistries.ITEM.getKey(product.getItem()).toString())) continue;

            long fairValue = FairValueRegistry.getFairValue(product, level);
            long currentBid = 0;
            long buyoutPrice = 0;

            // The live bid takes priority over the minimum bid; with neither present, currentBid
            // stays 0, which rules out the bid branch below.
            if (tradeTag.contains("CurrentBid", Tag.TAG_COMPOUND)) {
                ItemStack bidStack = ItemStack.parseOptional(level.registryAccess(), tradeTag.getCompound("CurrentBid"));
                currentBid = FairValueRegistry.getCoinValue(bidStack);
            } else if (tradeTag.contains("MinBid", Tag.TAG_COMPOUND)) {
                ItemStack minStack = ItemStack.parseOptional(level.registryAccess(), tradeTag.getCompound("MinBid"));
                currentBid = FairValueRegistry.getCoinValue(minStack);
            }

            if (tradeTag.contains("BuyoutPrice", Tag.TAG_COMPOUND)) {
                ItemStack buyoutStack = ItemStack.parseOptional(level.registryAccess(), tradeTag.getCompound("BuyoutPrice"));
                buyoutPrice = FairValueRegistry.getCoinValue(buyoutStack);
            }

            // Buyout execution condition
            if (buyoutPrice > 0 && buyoutPrice <= fairValue) {
                // Simulate purchasing the auction item by marking it as purchased
                tradeTag.putInt("Stock", 0);
                // Reached when the buyout price is positive and no higher than fair value, e.g.
                // 800 against 1000; setting stock to 0 makes later calls skip this listing.
                tradeTag.putString("Buyer", "Shopper NPC");

                // getList returns the stored Earnings list, or a new empty one when it is absent,
                // which is why the list is put back into the tag afterwards.
                ListTag earnings = tag.getList("Earnings", Tag.TAG_COMPOUND);
                if (tradeTag.contains("BuyoutPrice")) {
                    earnings.add(tradeTag.getCompound("BuyoutPrice"));
                }
                tag.put("Earnings", earnings);
                
                // The listing was changed only inside the saved tag, so loading it back is what
                // applies the change; setChanged then marks the block entity for saving.
                be.loadWithComponents(tag, level.registryAccess());
                be.setChanged();
                System.out.println("[Shoppers] Simulated Auction BUYOUT: A virtual " + shopperClass.getDisplayName() + " bought out " + product.getDisplayName().getString() + " for a buyout of " + buyoutPrice + " copper units!");
            } else if (currentBid > 0 && currentBid < fairValue * 0.7) {
                // Bid up logic: bid a bit above current bid
                long newBid = (long) (currentBid * 1.15);
                // Only one coin tier is stored, so the remainder is dropped: a newBid near 1035
                // becomes one emerald coin, worth 1000. Where that is no raise over the current
                // bid, one more coin of the tier is bid.
                ItemStack bidCoins = convertCopperToCoinStack(newBid);
                // The bid branch runs only when the current bid is under 70% of fair value, e.g.
                // 400 against 1000: newBid is 460, which converts to 4 gold coins worth 400, no
                // raise, so 5 gold coins worth 500 are bid instead.
                if (FairValueRegistry.getCoinValue(bidCoins) <= currentBid) {
                    bidCoins = new ItemStack(bidCoins.getItem(), bidCoins.getCount() + 1);
                }
                // The converter returns an empty stack only for amounts below 1 copper, and in
                // that case nothing is stored.
                if (!bidCoins.isEmpty()) {
                    CompoundTag bidTag = (CompoundTag) bidCoins.save(level.registryAccess());
                    tradeTag.put("CurrentBid", bidTag);
                    tradeTag.putString("LastBidder", "Shopper NPC");
                    // Extend the remaining time to at least 2400
                    if (tradeTag.contains("TimeLeft") && tradeTag.getInt("TimeLeft") < 2400) {
                        tradeTag.putInt("TimeLeft", 2400);
                    }

                    be.loadWithComponents(tag, level.registryAccess());
                    be.setChanged();
                    System.out.println("[Shoppers] Simulated Auction BID placed: A virtual " + shopperClass.getDisplayName() + " bid " + FairValueRegistry.getCoinValue(bidCoins) + " copper units on " + product.getDisplayName().getString() + "!");
                }
            }
        }
    }

    /**
     * Builds a fresh list on each call; TYCOON gets four rare items and every other class gets the
     * four materials.
     */
    private static List<String> getInterestsForClass(ShopperClass shopperClass) {
        List<String> list = new ArrayList<>();
        if (shopperClass == ShopperClass.TYCOON) {
            list.add("minecraft:diamond");
            list.add("minecraft:enchanted_book");
            list.add("minecraft:totem_of_undying");
            list.add("minecraft:elytra");
        } else {
            list.add("minecraft:iron_ingot");
            list.add("minecraft:gold_ingot");
            list.add("minecraft:raw_gold");
            list.add("minecraft:ender_pearl");
        }
        return list;
    }

    /**
     * Returns a single coin stack in the largest tier whose unit fits, with units of 100000,
     * 10000, 1000, 100, 10 and 1, and drops the remainder: 460 gives 4 gold coins, 99999 gives 9
     * diamond coins, and anything below 1 gives an empty stack.
     */
    private static ItemStack convertCopperToCoinStack(long copperUnits) {
        if (copperUnits >= 100000) {
            int netherite = (int) (copperUnits / 100000);
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("lightmanscurrency:coin_netherite")), netherite);
        } else if (copperUnits >= 10000) {
            int diamond = (int) (copperUnits / 10000);
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("lightmanscurrency:coin_diamond")), diamond);
        } else if (copperUnits >= 1000) {
            int emerald = (int) (copperUnits / 1000);
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("lightmanscurrency:coin_emerald")), emerald);
        } else if (copperUnits >= 100) {
            int gold = (int) (copperUnits / 100);
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("lightmanscurrency:coin_gold")), gold);
        } else if (copperUnits >= 10) {
            int iron = (int) (copperUnits / 10);
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("lightmanscurrency:coin_iron")), iron);
        } else if (copperUnits >= 1) {
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("lightmanscurrency:coin_copper")), (int) copperUnits);
        }
        return ItemStack.EMPTY;
    }
}
