/*
 * Drives a shopper mob through a browse-then-buy cycle at nearby trader blocks. canUse refreshes
 * the level's shop registry and picks up to four unoccupied shop positions clustered around the
 * first one found, and start walks to them in order, with tickBrowsing reading each shop's
 * in-stock trades into browsedTrades on arrival. After the last shop, evaluateBestOffer scores
 * every affordable trade against a randomized personal valuation of its fair value and, if one
 * wins, switches to the purchase phase. tickPurchase walks to the winning shop and runs the trade
 * for a fake player, using a wallet-backed money holder and a virtual inventory. The flags
 * isBrowsingSequence and purchasePhase choose which tick routine runs, and stop clears all per-run
 * state.
 */
package com.solvevio.shoppers.entity.ai;

import com.solvevio.shoppers.config.ShoppersConfig;
import com.solvevio.shoppers.economy.FairValueRegistry;
import com.solvevio.shoppers.economy.VirtualShoppingSimulator;
import com.solvevio.shoppers.entity.ShopperEntity;

import io.github.lightman314.lightmanscurrency.api.misc.player.PlayerReference;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyView;
import io.github.lightman314.lightmanscurrency.api.money.value.holder.IMoneyHolder;
import io.github.lightman314.lightmanscurrency.api.traders.TradeContext;
import io.github.lightman314.lightmanscurrency.api.traders.TradeResult;
import io.github.lightman314.lightmanscurrency.api.traders.TraderData;
import io.github.lightman314.lightmanscurrency.api.traders.blockentity.TraderBlockEntity;
import io.github.lightman314.lightmanscurrency.api.traders.trade.TradeData;
import io.github.lightman314.lightmanscurrency.common.traders.item.tradedata.ItemTradeData;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Goal where ShopperEntity detects multiple nearby LC shops, walks to each one,
 * reads available trades, evaluates each trade's fair value vs the shop price,
 * and buys the one with the best bargain score.
 */
public class BrowseMultiShopsGoal extends Goal {

    private final ShopperEntity shopper;
    /**
     * Ordered visit list filled by canUse, holding at most four positions with the cluster center
     * first; stop empties it, which also makes canContinueToUse return false.
     */
    private final List<BlockPos> shopPositions = new ArrayList<>();
    // Store browsed trades: blockPos -> trades read from that shop
    private final Map<BlockPos, List<TradeInfo>> browsedTrades = new HashMap<>();
       /**
        * Snapshot of one trade taken while browsing, with amounts in core (copper) units; at
        * purchase the live trade is fetched again by tradeIndex and its current cost is what gets
        * checked.
        */
       private static class TradeInfo {
           final BlockPos pos;
           final int tradeIndex;
           /**
            * Money cost plus the fair value of any barter items, so a barter trade's price
            * reflects the goods given up.
            */
           final long copperPrice;
           final long copperFairValue;
           final ItemStack product;
           final MoneyValue costMoneyValue;
           
           TradeInfo(BlockPos pos, int tradeIndex, long copperPrice, long copperFairValue, ItemStack product, MoneyValue costMoneyValue) {
               this.pos = pos;
               this.tradeIndex = tradeIndex;
               this.copperPrice = copperPrice;
               this.copperFairValue = copperFairValue;
               this.product = product;
               this.costMoneyValue = costMoneyValue;
           }
       }
    /**
     * Shop being walked to while browsing; null outside browsing, which turns tickBrowsing into a
     * no-op.
     */
    private BlockPos currentTargetPos;
    /**
     * Index into shopPositions; reaching its size ends browsing and triggers evaluation.
     */
    private int browseIndex = 0;
    /**
     * Ticks spent within reach of the current shop; navigateToNextShop and evaluateBestOffer reset
     * it, and the purchase phase reuses it.
     */
    private int browseTimer = 0;
    private boolean isBrowsingSequence = false;
    private boolean purchasePhase = false;
    /**
     * Ticks to wait before retrying moveTo after a path request failed.
     */
    private int pathfindCooldown = 0;
    /** Ticks spent walking toward the current target; reset with browseTimer. */
    private int walkTimer = 0;

    // After browsing, the shopper decides which shop/trade to buy from
    private BlockPos bestShopPos = null;
    private TradeInfo bestTrade = null;

    public BrowseMultiShopsGoal(ShopperEntity shopper) {
        this.shopper = shopper;
        // Claiming MOVE and LOOK stops the goal selector from running other goals that need
        // movement or looking at the same time.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (shopper.getHasATMGoal()) return false;
        if (shopper.level().isClientSide) return false;
        // ~50% random chance to check each time goal selector ticks
        if (shopper.getRandom().nextBoolean()) return false;
        if (!(shopper.level() instanceof ServerLevel level)) return false;

        BlockPos shopperPos = this.shopper.blockPosition();
        List<BlockPos> foundShops = new ArrayList<>();

        // The loop walks a copy, since unregisterShop may change the registry while it runs.
        Set<BlockPos> registeredShops = VirtualShoppingSimulator.getRegisteredShops(level);
        List<BlockPos> shopsCopy = new ArrayList<>(registeredShops);
        boolean hasNearbyRegistered = false;
        
        for (BlockPos p : shopsCopy) {
            // Only positions in loaded chunks are checked against the block id; positions in
            // unloaded chunks stay registered and still count toward the proximity test.
            if (level.hasChunkAt(p)) {
                BlockState state = level.getBlockState(p);
                String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
                if (!id.startsWith("lightmanscurrency:")) {
                    VirtualShoppingSimulator.unregisterShop(level, p);
                    continue;
                }
            }
            // closerThan is a strict distance test, so a shop exactly 48 blocks away does not
            // count as nearby.
            if (p.closerThan(shopperPos, 48)) {
                hasNearbyRegistered = true;
            }
        }
        
        // A rescan runs when no registered shop lies within 48 blocks, and otherwise on a 1-in-100
        // chance, so new shops near known ones are eventually found.
        if (!hasNearbyRegistered || this.shopper.getRandom().nextInt(100) == 0) {
            // Arithmetic shift by 4 turns a block coordinate into a chunk coordinate and floors
            // negatives, e.g. x = -5 gives chunk -1; the loops then cover a 5x5 chunk square
            // around it.
            int centerChunkX = shopperPos.getX() >> 4;
            int centerChunkZ = shopperPos.getZ() >> 4;
            
            for (int cx = centerChunkX - 2; cx <= centerChunkX + 2; cx++) {
                for (int cz = centerChunkZ - 2; cz <= centerChunkZ + 2; cz++) {
                    // Only already loaded chunks are scanned, so the search never forces a chunk
                    // to load.
                    if (level.hasChunk(cx, cz)) {
                        LevelChunk chunk = level.getChunk(cx, cz);
                        for (Map.Entry<BlockPos, BlockEntity> entry : chunk.getBlockEntities().entrySet()) {
                            BlockPos p = entry.getKey();
                            BlockEntity be = entry.getValue();
                            
                            BlockState state = level.getBlockState(p);
                            String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
                            
                            boolean isEconomic = false;
                            // Any trader block entity counts; other blocks count only by
                            // substrings of their registry id.
                            if (be instanceof TraderBlockEntity<?>) {
                                isEconomic = true;
                            } else if (id.startsWith("lightmanscurrency:")) {
                                if (id.contains("vending") || id.contains("shelf") || id.contains("freezer") || id.contains("fridge")
                                        || id.contains("display") || id.contains("case") || id.contains("bookshelf")
                                        || id.contains("card") || id.contains("armor") || id.contains("armour")
                                        || id.contains("gacha") || id.contains("slot") || id.contains("atm") || id.contains("auction")) {
                                    isEconomic = true;
                                }
                            }
                            if (isEconomic) {
                                VirtualShoppingSimulator.registerShop(level, p);
                            }
                        }
                    }
                }
            }
            // Refresh shopsCopy after map update
            shopsCopy = new ArrayList<>(VirtualShoppingSimulator.getRegisteredShops(level));
        }

        // Second pass: from all registered shops, keep the browsable ones that are free and within
        // 48 blocks.
        for (BlockPos p : shopsCopy) {
            BlockState state = level.getBlockState(p);
            String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
            
            boolean isMultiShop = false;
            // Trader blocks whose id names a slot machine, gacha or ATM are excluded, as they are
            // not browsed for multiple trades.
            if (level.getBlockEntity(p) instanceof TraderBlockEntity<?>) {
                // Any trader block counts as a multi-shop unless it's a single-trade block
                if (!id.contains("slot") && !id.contains("gacha") && !id.contains("atm")) {
                    isMultiShop = true;
                }
            } else if (id.startsWith("lightmanscurrency:")) {
                // Otherwise check by block id whether it's a shop-style block
                if (id.contains("vending") || id.contains("shelf") || id.contains("freezer") || id.contains("fridge")
                        || id.contains("display") || id.contains("case") || id.contains("bookshelf")
                        || id.contains("card") || id.contains("armor") || id.contains("armour")) {
                    // Positions accepted here without a trader block entity can still be visited,
                    // but readTradesFromBlock records no trades for them.
                    isMultiShop = !id.contains("slot") && !id.contains("gacha") && !id.contains("atm");
                }
            }

            if (isMultiShop) {
                boolean isOccupied = false;
                // The block's box inflated by 1.5 on every side gives a 4x4x4 region; any other
                // living shopper inside it marks the shop as occupied.
                List<ShopperEntity> othersNearShop = level.getEntitiesOfClass(ShopperEntity.class, new AABB(p).inflate(1.5));
                for (ShopperEntity other : othersNearShop) {
                    if (other != shopper && other.isAlive()) {
                        isOccupied = true;
                        break;
                    }
                }
                if (!isOccupied) {
                    if (p.closerThan(shopperPos, 48)) {
                        foundShops.add(p);
                    }
                }
            }
        }

        if (foundShops.isEmpty()) return false;

        // Pick up to 4 shops within 15 blocks of the first one found
        shopPositions.clear();
        this.browsedTrades.clear();
        // The center is the first qualifying shop in registry iteration order, so that order
        // decides which cluster is browsed.
        BlockPos center = foundShops.get(0);
        shopPositions.add(center);
        for (int i = 1; i < foundShops.size() && shopPositions.size() < 4; i++) {
            // Shops up to 15 blocks from the center, inclusive, join the list (squared distance at
            // most 225); farther ones are left for a later run.
            if (foundShops.get(i).distSqr(center) <= (15 * 15)) {
                shopPositions.add(foundShops.get(i));
            }
        }
        // Always true here, since the center was just added.
        return !shopPositions.isEmpty();
    }

    @Override
    public boolean canContinueToUse() {
        // Runs while either phase is active; stop clears both flags, which ends the goal on the
        // next check.
        return (isBrowsingSequence || purchasePhase) && !shopPositions.isEmpty();
    }

    @Override
    public void start() {
        // shopPositions is kept from canUse; every other piece of run state is reset before the
        // first walk.
        this.browseIndex = 0;
        this.browseTimer = 0;
        this.isBrowsingSequence = true;
        this.purchasePhase = false;
        this.bestShopPos = null;
        this.bestTrade = null;
        this.browsedTrades.clear();
        this.pathfindCooldown = 0;
        navigateToNextShop();
    }

    private void navigateToNextShop() {
        if (browseIndex < shopPositions.size()) {
            this.currentTargetPos = shopPositions.get(browseIndex);
            // Aims at the block's horizontal center, at the shopper's current dynamic speed.
            this.shopper.getNavigation().moveTo(currentTargetPos.getX() + 0.5, currentTargetPos.getY(), currentTargetPos.getZ() + 0.5, this.shopper.getDynamicSpeedModifier());
            this.browseTimer = 0;
            this.walkTimer = 0;
        } else {
            // Done browsing -> evaluate
            this.isBrowsingSequence = false;
            // evaluateBestOffer either starts the purchase phase or calls stop, so browsing always
            // ends in one of the two.
            evaluateBestOffer();
        }
    }

    @Override
    public void tick() {
        if (isBrowsingSequence) {
            tickBrowsing();
        } else if (purchasePhase) {
            tickPurchase();
        }
    }

    private void tickBrowsing() {
        if (currentTargetPos == null) return;
        // 6.25 is 2.5 squared, so the shop counts as reached once the shopper is within 2.5 blocks
        // of the block center.
        double distSq = this.shopper.distanceToSqr(currentTargetPos.getX() + 0.5, currentTargetPos.getY() + 0.5, currentTargetPos.getZ() + 0.5);

        if (distSq <= 6.25) {
            // Stopping navigation keeps the shopper standing at the shop while it browses.
            this.shopper.getNavigation().stop();
            this.shopper.getLookControl().setLookAt(currentTargetPos.getX() + 0.5, currentTargetPos.getY() + 1.0, currentTargetPos.getZ() + 0.5, 10.0F, 30.0F);

            browseTimer++;

            // Checking for exactly 1 reads the trades once per visit rather than every tick.
            if (browseTimer == 1) {
                // Read all trades AND their fair values from this shop
                readTradesFromBlock(currentTargetPos);
            }

            // The arm swing at tick 20 falls halfway through the 40-tick stay.
            if (browseTimer == 20) {
                this.shopper.swing(InteractionHand.MAIN_HAND);
            }

            // 2 seconds at each shop
            if (browseTimer >= 40) {
                browseIndex++;
                navigateToNextShop();
            }
        } else if (++walkTimer >= 1200) {
            // A shop not reached within a minute, e.g. behind a wall, is skipped.
            browseIndex++;
            navigateToNextShop();
        } else {
            // A new path is requested only once navigation has finished; if moveTo fails, retries
            // pause for 40 ticks.
            if (pathfindCooldown > 0) {
                pathfindCooldown--;
            } else {
                if (this.shopper.getNavigation().isDone()) {
                    if (!this.shopper.getNavigation().moveTo(currentTargetPos.getX() + 0.5, currentTargetPos.getY(), currentTargetPos.getZ() + 0.5, this.shopper.getDynamicSpeedModifier())) {
                        pathfindCooldown = 40;
                    }
                }
            }
        }
    }

    /**
     * Read trades from a TraderBlockEntity and record each trade's price + fair value.
     */
    private void readTradesFromBlock(BlockPos pos) {
        BlockEntity be = shopper.level().getBlockEntity(pos);
        // Only trader block entities have readable trades; other blocks leave no entry in
        // browsedTrades.
        if (!(be instanceof TraderBlockEntity<?> traderBE)) return;

        TraderData traderData = traderBE.getTraderData();
        if (traderData == null) return;

        // A storage-mode context is used only to query each trade's stock.
        TradeContext storageCtx = TradeContext.createStorageMode(traderData);
        int count = traderData.getTradeCount();
        List<TradeInfo> trades = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            TradeData trade = traderData.getTrade(i);
            if (trade == null || !trade.isValid()) continue;
            // Trades that are invalid or have no stock are never recorded, so they can't be
            // chosen.
            if (trade.getStock(storageCtx) <= 0) continue;

            MoneyValue cost = trade.getCost();
            if (cost == null) continue;

            long copperPrice = cost.isFree() ? 0L : cost.getCoreValue();
            ItemStack product = ItemStack.EMPTY;
            if (trade instanceof ItemTradeData itemTrade) {
                // The product is the first sell slot, or the second when the first is empty.
                product = itemTrade.getSellItem(0);
                if (product.isEmpty()) product = itemTrade.getSellItem(1);

                // Barter trades add the fair value of each barter item to the price, e.g. a free
                // cost with barter items worth 30 and 20 gives copperPrice 50.
                if (itemTrade.isBarter()) {
                    for (int b = 0; b < 2; b++) {
                        ItemStack barterItem = itemTrade.getBarterItem(b);
                        if (barterItem != null && !barterItem.isEmpty()) {
                            copperPrice += FairValueRegistry.getFairValue(barterItem, shopper.level());
                        }
                    }
                }
            }

            // Compute fair value for the product
            long copperFairValue = 0L;
            if (!product.isEmpty()) {
                // For trades with no item product the fair value mirrors the price, so such a
                // trade's score depends only on the random offset.
                copperFairValue = FairValueRegistry.getFairValue(product, shopper.level());
            } else {
                // No item product: use the price itself as the fair value
                copperFairValue = (copperPrice > 0L) ? copperPrice : 50L; // 50 copper baseline for free trades
            }

            trades.add(new TradeInfo(pos, i, copperPrice, copperFairValue, product, cost));
        }

        if (!trades.isEmpty()) {
            browsedTrades.put(pos, trades);
        }
    }

    /**
     * After browsing all shops: evaluate every trade's fair value vs price,
     * pick the trade with the best personal preference, then walk to that shop.
     */
    private void evaluateBestOffer() {
        bestShopPos = null;
        bestTrade = null;
        // Scores are never negative, so the first trade that passes every filter always beats this
        // start value.
        double bestBargainScore = -1.0;
        double overpriceMult = ShoppersConfig.OVERPRICE_MULTIPLIER.get();

        for (Map.Entry<BlockPos, List<TradeInfo>> entry : browsedTrades.entrySet()) {
            for (TradeInfo info : entry.getValue()) {
                // Free trades are never bought, including barter trades whose barter items have a
                // total fair value of zero.
                if (info.copperPrice <= 0) continue;

                // Affordability check
                if (!hasEnoughCoins(info.copperPrice)) continue;

                // Varied pricing offsets per shopper: 90% to 110% of fair value
                double pricingOffset = 0.9 + shopper.getRandom().nextDouble() * 0.2;
                
                // 1% chance to be a bargain hunter lunatic who values basically any price highly
                if (shopper.getRandom().nextDouble() < 0.01) {
                    pricingOffset = 3.0;
                }

                // Cast truncates, e.g. fair value 100 with offset 1.05 gives a valuation of 105.
                long personalValuation = (long) (info.copperFairValue * pricingOffset);

                // If the price is WAY over our personal valuation AND way over real market fair value, skip it
                if (info.copperPrice > personalValuation && info.copperPrice > (info.copperFairValue * overpriceMult)) continue;

                // Bypass the interest filter if the price is at least 40% below fair value
                boolean isMassiveDeal = info.copperPrice <= (info.copperFairValue * 0.6);

                // Interest check (unless it's a massive bargain)
                if (!isMassiveDeal && !info.product.isEmpty() && !shopper.isInterestedIn(info.product)) continue;

                // Calculate how much we personally value this deal over its actual price
                double bargainScore = (double) personalValuation / Math.max(1L, info.copperPrice);
                
                // Give a specific bonus if it's a massive deal
                if (isMassiveDeal) {
                    // E.g. fair 100, price 50, offset 1.0: score 100/50 = 2.0, boosted to 3.0.
                    bargainScore *= 1.5;
                }

                // Strict comparison keeps the first trade met among equal scores.
                if (bargainScore > bestBargainScore) {
                    bestBargainScore = bargainScore;
                    bestShopPos = info.pos;
                    bestTrade = info;
                }
            }
        }

        if (bestShopPos != null && bestTrade != null) {
            purchasePhase = true;
            // bestShopPos always equals bestTrade.pos; both timers restart for the walk to it.
            this.shopper.getNavigation().moveTo(bestShopPos.getX() + 0.5, bestShopPos.getY(), bestShopPos.getZ() + 0.5, this.shopper.getDynamicSpeedModifier());
            browseTimer = 0;
            walkTimer = 0;
        } else {
            // Nothing to buy, give up
            stop();
        }
    }

    private void tickPurchase() {
        // Same reach, timeout and path-retry logic as tickBrowsing, aimed at the chosen shop.
        if (bestShopPos == null || bestTrade == null) return;

        double distSq = this.shopper.distanceToSqr(bestShopPos.getX() + 0.5, bestShopPos.getY() + 0.5, bestShopPos.getZ() + 0.5);

        if (distSq <= 6.25) {
            this.shopper.getNavigation().stop();
            this.shopper.getLookControl().setLookAt(bestShopPos.getX() + 0.5, bestShopPos.getY() + 1.0, bestShopPos.getZ() + 0.5, 10.0F, 30.0F);

            browseTimer++;

            // The trade runs once at tick 15 within reach, and the goal ends at tick 30.
            if (browseTimer == 15) {
                executePurchase();
            }

            if (browseTimer >= 30) {
                stop(); // done purchasing
            }
        } else if (++walkTimer >= 1200) {
            stop(); // the shop could not be reached within a minute
        } else {
            if (pathfindCooldown > 0) {
                pathfindCooldown--;
            } else {
                if (this.shopper.getNavigation().isDone()) {
                    if (!this.shopper.getNavigation().moveTo(bestShopPos.getX() + 0.5, bestShopPos.getY(), bestShopPos.getZ() + 0.5, this.shopper.getDynamicSpeedModifier())) {
                        pathfindCooldown = 40;
                    }
                }
            }
        }
    }

    private boolean hasEnoughCoins(long copperPrice) {
        // Compares core (copper) units against the shopper's whole wallet value.
        return this.shopper.getWalletValueInCopper() >= copperPrice;
    }

    private void executePurchase() {
        // Fetches the live trade by its stored index and checks stock and cost again, because the
        // shop may have changed since browsing.
        if (bestShopPos == null || bestTrade == null) return;

        BlockEntity be = shopper.level().getBlockEntity(bestShopPos);
        if (!(be instanceof TraderBlockEntity<?> traderBE)) {
            System.out.println("[Shoppers] executePurchase: Not a TraderBlockEntity at " + bestShopPos);
            return;
        }

        TraderData traderData = traderBE.getTraderData();
        if (traderData == null) return;

        TradeContext storageCtx = TradeContext.createStorageMode(traderData);
        TradeData tradeData = traderData.getTrade(bestTrade.tradeIndex);
        if (tradeData == null || tradeData.getStock(storageCtx) <= 0) {
            System.out.println("[Shoppers] executePurchase: Out of stock");
            return;
        }

        // Check affordability again
        MoneyValue cost = tradeData.getCost();
        // Money cost only; barter items are not part of this check.
        long copperPrice = (cost != null && !cost.isFree()) ? cost.getCoreValue() : 0L;
        if (!hasEnoughCoins(copperPrice)) {
            System.out.println("[Shoppers] executePurchase: Cannot afford");
            return;
        }

        // Money holder that records what the trade takes; the wallet is charged after success
        ShopperMoneyHolder moneyHolder = new ShopperMoneyHolder(shopper, cost);

        // Virtual Item Handler that always succeeds
        var virtualInventory = new IItemHandler() {
            @Override public int getSlots() { return 1; }
            @Override public ItemStack getStackInSlot(int slot) { return ItemStack.EMPTY; }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return ItemStack.EMPTY; }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { return ItemStack.EMPTY; }
            @Override public int getSlotLimit(int slot) { return 64; }
            @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }
        };

        // The trade is executed on behalf of a FakePlayer
        Player fakePlayer =
            FakePlayerFactory.getMinecraft((ServerLevel) shopper.level());
        PlayerReference playerRef =
            PlayerReference.of(fakePlayer);

        TradeContext tradeCtx = TradeContext.create(traderData, playerRef)
                .withMoneyHolder(moneyHolder)
                .withItemHandler(virtualInventory)
                .build();

        TradeResult result = traderData.TryExecuteTrade(tradeCtx, bestTrade.tradeIndex);
        if (result.isSuccess()) {
            // Charges what the holder recorded during the trade, not the copperPrice computed
            // above.
            shopper.deductWalletCopper(moneyHolder.getExtracted());
            shopper.level().playSound(null, bestShopPos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1.0F, 1.0F);
            ((ServerLevel) shopper.level()).sendParticles(ParticleTypes.HAPPY_VILLAGER, bestShopPos.getX() + 0.5, bestShopPos.getY() + 1.2, bestShopPos.getZ() + 0.5, 0, 0, 0.1, 0, 1.0);
            // Mark trader as visited
            shopper.addVisitedTrader(traderBE.getTraderID());
            System.out.println("[Shoppers] \u2705 Purchase SUCCESS: " + shopper.getShopperClass() + " bought item for " + copperPrice + " copper at " + bestShopPos);
        } else {
            System.out.println("[Shoppers] \u274c Purchase FAILED: " + result + " at " + bestShopPos);
        }
    }

    @Override
    public void stop() {
        this.currentTargetPos = null;
        this.bestShopPos = null;
        this.bestTrade = null;
        this.isBrowsingSequence = false;
        this.purchasePhase = false;
        this.shopPositions.clear();
        this.browsedTrades.clear();
        this.shopper.getNavigation().stop();
    }

    /**
     * Custom money holder backed by the shopper's wallet
     */
    private static class ShopperMoneyHolder implements IMoneyHolder {
        private final ShopperEntity shopper;
        private final MoneyValue expectedCost;
        /**
         * Grows on each non-simulated successful extraction, so two extractions in one trade add
         * up.
         */
        private long extracted = 0;

        ShopperMoneyHolder(ShopperEntity shopper, MoneyValue expectedCost) {
            this.shopper = shopper;
            this.expectedCost = expectedCost;
        }

        public long getExtracted() {
            return this.extracted;
        }

        @Override
        public Component getTooltipTitle() {
            return Component.literal("Shopper Wallet");
        }

        @Override
        public MoneyView getStoredMoney() {
            // A null or free expected cost reports no stored money at all.
            if (this.expectedCost == null || this.expectedCost.isFree()) {
                return MoneyView.empty();
            }
            // Report the wallet's value in the same money type as the expected cost
            long walletCopper = this.shopper.getWalletValueInCopper();
            try {
                // Expresses the wallet's copper total in the expected cost's money type; if that
                // conversion throws, no money is reported.
                return MoneyView.singleton(this.expectedCost.fromCoreValue(walletCopper));
            } catch (Exception e) {
                return MoneyView.empty();
            }
        }

        @Override
        public MoneyValue insertMoney(MoneyValue amount, boolean simulate) {
            return MoneyValue.empty(); // Shoppers don't receive money from purchases
        }

        @Override
        public MoneyValue extractMoney(MoneyValue amount, boolean simulate) {
            // All or nothing: succeeds when the wallet covers the amount's core value, records it
            // only when not simulating, and otherwise returns the whole amount as not extracted.
            if (amount == null || amount.isFree()) return MoneyValue.empty();
            long price = amount.getCoreValue();
            if (this.shopper.getWalletValueInCopper() >= price) {
                if (!simulate) {
                    this.extracted += price;
                }
                return MoneyValue.empty(); // success — nothing left to extract
            }
            return amount; // fail — return what we couldn't extract
        }
        @Override
        public boolean isMoneyTypeValid(MoneyValue amount) {
            // Null is rejected and every other amount is accepted, whatever its money type.
            if (amount == null) return false;
            if (amount.isFree()) return true;
            // Accept any money type — the trade system determines the cost,
            // we just take from our copper wallet.
            return true;
        }
    }
}
