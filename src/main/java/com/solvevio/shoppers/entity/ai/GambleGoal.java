/*
 * Sends a shopper mob to a nearby slot-machine or gacha trader block, where it plays one to three
 * times and pays from its virtual wallet. canUse scans the registered shop positions and skips
 * machines that are occupied, have poor estimated odds or are out of reach or budget. It keeps the
 * nearest remaining one in machinePos. start reads the price and begins walking, and tick paths
 * until the shopper is within 2.5 blocks. Once there, it runs executeGamblePlay every 40 ticks.
 * Each play goes through the trader's own trade API with a money holder that only records what is
 * taken, and the wallet is charged afterwards.
 */
package com.solvevio.shoppers.entity.ai;

import com.solvevio.shoppers.economy.VirtualShoppingSimulator;
import com.solvevio.shoppers.entity.ShopperClass;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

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
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.items.IItemHandler;

public class GambleGoal extends Goal {
    private final ShopperEntity shopper;
    /**
     * Target machine chosen by canUse; stop sets it to null, which makes canContinueToUse false,
     * so calling stop from inside tick ends the goal.
     */
    private BlockPos machinePos;
    private int playTimer = 0;
    private int playCount = 0;
    /**
     * Number of plays for this visit, drawn fresh in start as 1, 2 or 3.
     */
    private int maxPlays = 1;
    /**
     * Price in core money units, cached in start and compared with the wallet by canContinueToUse;
     * each play rereads the live price separately.
     */
    private long playCostCopper = 0;
    private MoneyValue playCostMoneyValue = null;
    /**
     * Ticks left to wait after a failed path request before asking for a new path.
     */
    private int pathfindCooldown = 0;
    /**
     * Counts only ticks spent out of range and is reset only in start, so time spent drifting away
     * after arrival adds to the same one-minute budget.
     */
    private int walkTimer = 0;

    public GambleGoal(ShopperEntity shopper) {
        this.shopper = shopper;
        // MOVE and LOOK tell the goal selector not to run other goals using those controls at the
        // same time as this one.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean isSlotOrGacha(BlockPos pos) {
        if (!shopper.level().hasChunkAt(pos)) return false;
        String id = BuiltInRegistries.BLOCK.getKey(shopper.level().getBlockState(pos).getBlock()).toString();
        return id.startsWith("lightmanscurrency:") && (id.contains("slot") || id.contains("gacha"));
    }

    /**
     * Uses the cost of trade index 0, the same trade that executeGamblePlay runs. Returns 10 when
     * the block is not a trader, has no trades, has a null trade or charges nothing, so even a
     * free machine needs 10 in the wallet to be chosen.
     */
    private long getPlayPriceCopperFromAPI(BlockPos pos) {
        BlockEntity be = shopper.level().getBlockEntity(pos);
        if (be instanceof TraderBlockEntity<?> traderBE) {
            TraderData td = traderBE.getTraderData();
            if (td != null && td.getTradeCount() > 0) {
                TradeData trade = td.getTrade(0);
                if (trade != null) {
                    MoneyValue cost = trade.getCost();
                    if (cost != null && !cost.isFree()) {
                        return cost.getCoreValue();
                    }
                }
            }
        }
        return 10; // Fallback
    }

    /**
     * Unlike the copper lookup there is no fallback here: the result is the raw cost, which may be
     * free, or null when no first trade exists.
     */
    private MoneyValue getPlayMoneyValueFromAPI(BlockPos pos) {
        BlockEntity be = shopper.level().getBlockEntity(pos);
        if (be instanceof TraderBlockEntity<?> traderBE) {
            TraderData td = traderBE.getTraderData();
            if (td != null && td.getTradeCount() > 0) {
                TradeData trade = td.getTrade(0);
                if (trade != null) return trade.getCost();
            }
        }
        return null;
    }

    /**
     * Estimates the win chance by reflectively calling methods on the 
     * SlotMachine TraderData instance. Traders that are not slot machines count as a sure win.
     */
    private static double calculateWinChanceReflectively(TraderData td) {
        try {
            Class<?> clazz = td.getClass();
            // Any other trader type counts as a certain win, so it always passes the odds filter
            // in canUse.
            if (!clazz.getSimpleName().contains("SlotMachine")) return 1.0;

            // A slot machine with no entries never pays out, so it scores 0.
            Method getEntriesMethod = clazz.getMethod("getAllEntries");
            @SuppressWarnings("unchecked")
            List<Object> entries = (List<Object>) getEntriesMethod.invoke(td);
            if (entries == null || entries.isEmpty()) return 0.0;

            // The ratio divides by the machine's own reported total weight, not by a sum of the
            // entry weights read below.
            int totalWeight = (int) clazz.getMethod("getTotalWeight").invoke(td);
            if (totalWeight <= 0) return 0.0;

            // A weight counts as a win when its entry pays money or gives a non-empty item list.
            // Example: money entry weight 3, empty entry weight 5, item entry weight 2 and total
            // 10 give 5 / 10 = 0.5.
            int winWeight = 0;
            for (Object entry : entries) {
                // The casts unbox the reflective results; a missing method, a non-public items
                // field or a return of another type throws, and the catch turns that into 0.3.
                int weight = (int) entry.getClass().getMethod("getWeight").invoke(entry);
                boolean isMoney = (boolean) entry.getClass().getMethod("isMoney").invoke(entry);
                
                // Accessing 'items' field directly using reflection
                @SuppressWarnings("unchecked")
                List<ItemStack> items = (List<ItemStack>) entry.getClass().getField("items").get(entry);
                
                if (isMoney || (items != null && !items.isEmpty())) {
                    winWeight += weight;
                }
            }
            return (double) winWeight / totalWeight;
        } catch (Exception e) {
            // If reflection fails, return a middle-ground default 
            return 0.3; 
        }
    }

    @Override
    public boolean canUse() {
        // A pending ATM visit takes priority, and all of the selection logic runs only on the
        // server.
        if (shopper.getHasATMGoal() || shopper.level().isClientSide) return false;
        // Half of the calls stop here before the scan, which spreads the cost of scanning over
        // time.
        if (shopper.getRandom().nextBoolean()) return false;

        if (!(shopper.level() instanceof ServerLevel level)) return false;

        BlockPos nearest = null;
        double nearestDistSq = Double.MAX_VALUE;

        // The loop may unregister positions, so it walks its own copy and unregisterShop calls
        // cannot change the list being iterated.
        List<BlockPos> shopsCopy = new ArrayList<>(VirtualShoppingSimulator.getRegisteredShops(level));
        for (BlockPos p : shopsCopy) {
            // Positions in unloaded chunks are skipped but stay registered.
            if (level.hasChunkAt(p)) {
                BlockState state = level.getBlockState(p);
                String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
                if (id.startsWith("lightmanscurrency:")) {
                    if (id.contains("slot") || id.contains("gacha")) {
                        // 1. Check if occupied by another shopper
                        boolean isOccupied = false;
                        // The block's box grown by 1.5 on every side; any other living shopper
                        // inside it marks the machine as taken.
                        List<ShopperEntity> others = level.getEntitiesOfClass(ShopperEntity.class, new AABB(p).inflate(1.5));
                        for (ShopperEntity other : others) {
                            if (other != shopper && other.isAlive()) {
                                isOccupied = true;
                                break;
                            }
                        }
                        if (isOccupied) continue;

                        // 2. Check Win Chance (Logical Gambling)
                        BlockEntity be = level.getBlockEntity(p);
                        // Blocks without trader data skip the odds filter and fall through to the
                        // distance and price checks.
                        if (be instanceof TraderBlockEntity<?> traderBE) {
                            TraderData td = traderBE.getTraderData();
                            if (td != null) {
                                double winChance = calculateWinChanceReflectively(td);
                                
                                // Tycoons and merchants accept lower odds than other classes.
                                double minChance = 0.15;
                                // Example: a machine with a 0.1 win chance is skipped by other
                                // classes unless the reckless roll hits, but tycoons and merchants
                                // accept it.
                                if (shopper.getShopperClass() == ShopperClass.TYCOON || shopper.getShopperClass() == ShopperClass.MERCHANT) {
                                    minChance = 0.05;
                                }
                                // Random "reckless" gamble (10% chance to ignore logic)
                                boolean isReckless = shopper.getRandom().nextDouble() < 0.1;
                                
                                if (!isReckless && winChance < minChance) {
                                    continue; // Win chance too low! Skip this machine.
                                }
                            }
                        }

                        // Distance is measured to the centre of the block.
                        double distSq = shopper.distanceToSqr(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
                        // Uses the fallback of 10 when no priced trade is found.
                        long playCost = getPlayPriceCopperFromAPI(p);
                        
                        // 2304 is 48 squared, so only machines within 48 blocks count. Among
                        // those, the nearest one the wallet can cover is kept.
                        if (distSq < nearestDistSq && distSq <= 2304.0) {
                            if (shopper.getWalletValueInCopper() >= playCost) {
                                nearestDistSq = distSq;
                                nearest = p;
                            }
                        }
                    }
                } else {
                    // Only blocks outside the currency mod are dropped; blocks from that mod other
                    // than slots or gacha stay registered.
                    VirtualShoppingSimulator.unregisterShop(level, p);
                }
            }
        }

        if (nearest != null) {
            this.machinePos = nearest;
            return true;
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // Example: with maxPlays 2, playCount reaches 2 after the second play and the goal ends.
        // It also ends early once the wallet falls below the cached price.
        return machinePos != null && playCount < maxPlays && shopper.getWalletValueInCopper() >= playCostCopper;
    }

    @Override
    public void start() {
        playTimer = 0;
        playCount = 0;
        pathfindCooldown = 0;
        walkTimer = 0;
        // nextInt(3) gives 0 to 2, so a visit has 1 to 3 plays.
        maxPlays = shopper.getRandom().nextInt(3) + 1;

        // Refresh cost in case it changed
        playCostCopper = getPlayPriceCopperFromAPI(machinePos);
        playCostMoneyValue = getPlayMoneyValueFromAPI(machinePos);
        // A price of zero or less is replaced by 10, so the wallet check in canContinueToUse still
        // needs some money.
        if (playCostCopper <= 0) playCostCopper = 10; 

        // The target is the centre of the block at its base height.
        shopper.getNavigation().moveTo(machinePos.getX() + 0.5, machinePos.getY(), machinePos.getZ() + 0.5, shopper.getDynamicSpeedModifier());
    }

    @Override
    public void tick() {
        if (machinePos == null) return;

        double distSq = shopper.distanceToSqr(machinePos.getX() + 0.5, machinePos.getY() + 0.5, machinePos.getZ() + 0.5);

        if (distSq <= 6.25) { // Within 2.5 blocks
            shopper.getNavigation().stop();
            shopper.getLookControl().setLookAt(machinePos.getX() + 0.5, machinePos.getY() + 1.0, machinePos.getZ() + 0.5, 10.0f, 30.0f);

            // The timer only advances while in range; out of range it keeps its value.
            playTimer++;

            // ── Dynamic Animation & Sound for suspense ──
            if (playTimer % 15 == 0) {
                shopper.swing(InteractionHand.MAIN_HAND);
                shopper.level().playSound(
                        null, machinePos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.NEUTRAL, 0.5f, 1.2f);
            }

            // Wait 2 seconds (40 ticks) before executing the gamble action to give suspense
            if (playTimer >= 40) {
                playTimer = 0;
                // The count is raised before the play, so a play that fails still uses up one of
                // maxPlays.
                playCount++;
                executeGamblePlay();
            }
        } else {
            // A machine not reached within a minute is given up.
            if (++walkTimer >= 1200) {
                // stop sets machinePos to null, so canContinueToUse ends the goal at the next
                // check.
                stop();
                return;
            }
            if (pathfindCooldown > 0) {
                pathfindCooldown--;
                return;
            }
            // A new path is requested only once the current one is finished, not on every tick.
            if (shopper.getNavigation().isDone()) {
                boolean pathOk =
                        shopper.getNavigation().moveTo(machinePos.getX() + 0.5, machinePos.getY(), machinePos.getZ() + 0.5, shopper.getDynamicSpeedModifier());
                if (!pathOk) {
                    // A target that cannot be reached waits 40 ticks before the next attempt.
                    pathfindCooldown = 40;
                }
            }
        }
    }

    private void executeGamblePlay() {
        if (shopper.level().isClientSide) {
            stop();
            return;
        }

        // Early check against the cached price; the live price is checked again below.
        if (shopper.getWalletValueInCopper() < playCostCopper) {
            stop();
            return;
        }

        BlockEntity be =
                shopper.level().getBlockEntity(machinePos);
        if (!(be instanceof TraderBlockEntity<?> traderBE)) {
            // Covers a machine that was removed or replaced since it was chosen.
            System.out.println("[Shoppers] GambleGoal: Not a TraderBlockEntity at " + machinePos);
            stop();
            return;
        }

        TraderData traderData = traderBE.getTraderData();
        if (traderData == null) { stop(); return; }

        // When the trader has no first trade, currentPrice stays null and the cached price is
        // kept.
        MoneyValue currentPrice = null;
        long currentCostCopper = playCostCopper;

        if (traderData.getTradeCount() > 0) {
            TradeData trade = traderData.getTrade(0);
            if (trade != null) {
                currentPrice = trade.getCost();
                // A free price means the play costs 0.
                currentCostCopper = (currentPrice != null && !currentPrice.isFree()) ? currentPrice.getCoreValue() : 0;
            }
        }

        // Double-check cost
        if (shopper.getWalletValueInCopper() < currentCostCopper) {
            stop();
            return;
        }

        // ── Execute Trade through the trader API ──
        // The holder only records what the trade extracts. The wallet is charged afterwards from
        // getExtracted().
        ShopperMoneyHolder moneyHolder = new ShopperMoneyHolder(shopper, currentPrice);

        // Virtual Item Handler (dummy that discards anything inserted)
        IItemHandler virtualInventory = new IItemHandler() {
            @Override
            public int getSlots() { return 1; }
            @Override
            public ItemStack getStackInSlot(int slot) { return ItemStack.EMPTY; }
            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return ItemStack.EMPTY; }
            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) { return ItemStack.EMPTY; }
            @Override
            public int getSlotLimit(int slot) { return 64; }
            @Override
            public boolean isItemValid(int slot, ItemStack stack) { return true; }
        };

        // Context for the trade, with a FakePlayer acting as the customer
        Player fakePlayer =
                FakePlayerFactory.getMinecraft((ServerLevel) shopper.level());
        PlayerReference playerRef =
                PlayerReference.of(fakePlayer);

        TradeContext tradeCtx = TradeContext.create(traderData, playerRef)
                .withMoneyHolder(moneyHolder)
                .withItemHandler(virtualInventory)
                .build();

        // Index 0 is the same trade the prices were read from.
        TradeResult result = traderData.TryExecuteTrade(tradeCtx, 0);

        if (result.isSuccess()) {
            // WIN!
            shopper.deductWalletCopper(moneyHolder.getExtracted());

            shopper.level()
                    .playSound(
                            null, machinePos, SoundEvents.PLAYER_LEVELUP, SoundSource.NEUTRAL, 0.7f, 1.3f);
            shopper.level()
                    .playSound(
                            null, shopper.blockPosition(), SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 0.8f, 1.0f);

            // Simple celebration particles (Calling on shopper entity)
            for (int i = 0; i < 12; i++) {
                ((ServerLevel) shopper.level())
                        .sendParticles(
                                ParticleTypes.HAPPY_VILLAGER,
                                machinePos.getX() + 0.5 + (shopper.getRandom().nextDouble() - 0.5) * 0.6,
                                machinePos.getY() + 1.2
                                        + shopper.getRandom().nextDouble() * 0.4,
                                machinePos.getZ() + 0.5 + (shopper.getRandom().nextDouble() - 0.5) * 0.6,
                                0,
                                0,
                                0.1,
                                0,
                                1.0);
            }
            System.out.println("[Shoppers] 🎰 Gamble WIN: " + shopper.getShopperClass() + " at " + machinePos);
        } else {
            // LOSS
            // If the trade took nothing, the full price is charged by hand. It is moved from the
            // wallet into the trader's stored money, but only when the price is positive and still
            // affordable.
            if (result == TradeResult.FAIL_CANNOT_AFFORD || moneyHolder.getExtracted() == 0) {
                // Nothing was taken by the trade, so pay the trader manually
                if (currentCostCopper > 0 && shopper.getWalletValueInCopper() >= currentCostCopper) {
                    shopper.deductWalletCopper(currentCostCopper);
                    traderData.addStoredMoney(currentPrice != null ? currentPrice : MoneyValue.empty(), true);
                }
            } else {
                // The trade took part of the money before failing, so only that recorded amount is
                // charged.
                shopper.deductWalletCopper(moneyHolder.getExtracted());
            }

            shopper.level()
                    .playSound(
                            null,
                            machinePos,
                            SoundEvents.NOTE_BLOCK_BASS.value(),
                            SoundSource.NEUTRAL,
                            0.8f,
                            0.7f);
            shopper.level()
                    .playSound(
                            null, shopper.blockPosition(), SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 0.8f, 1.0f);

            // Simple sad particles (Calling on shopper entity)
            for (int i = 0; i < 8; i++) {
                ((ServerLevel) shopper.level())
                        .sendParticles(
                                ParticleTypes.ANGRY_VILLAGER,
                                shopper.getX() + (shopper.getRandom().nextDouble() - 0.5) * 0.6,
                                shopper.getY() + 1.8
                                        + shopper.getRandom().nextDouble() * 0.4,
                                shopper.getZ() + (shopper.getRandom().nextDouble() - 0.5) * 0.6,
                                0,
                                0,
                                0,
                                0,
                                0.0);
            }
            System.out.println("[Shoppers] 🎰 Gamble LOSS (" + result + "): " + shopper.getShopperClass() + " at " + machinePos);
        }
    }

    /**
     * Also called directly from tick and executeGamblePlay; only the target and play count are
     * reset here, and start resets the rest.
     */
    @Override
    public void stop() {
        machinePos = null;
        playCount = 0;
        playCostMoneyValue = null;
        shopper.getNavigation().stop();
    }

    /**
     * Stands in for the shopper's wallet during a trade. It reports the wallet as a balance and
     * counts extractions without changing the wallet itself.
     */
    private static class ShopperMoneyHolder implements IMoneyHolder {
        private final ShopperEntity shopper;
        private final MoneyValue expectedCost;
        /**
         * Total in core units recorded over all real extractions in one trade.
         */
        private long extracted = 0;

        ShopperMoneyHolder(ShopperEntity shopper, MoneyValue expectedCost) {
            this.shopper = shopper;
            this.expectedCost = expectedCost;
        }

        public long getExtracted() { return extracted; }

        @Override
        public Component getTooltipTitle() { return Component.literal("Shopper Wallet"); }

        @Override
        public MoneyView getStoredMoney() {
            // With no priced cost the trader sees an empty balance.
            if (expectedCost == null || expectedCost.isFree()) {
                return MoneyView.empty();
            }
            long walletCopper = shopper.getWalletValueInCopper();
            try {
                // Use the trader's requested type to report the shopper's balance.
                return MoneyView.singleton(expectedCost.fromCoreValue(walletCopper));
            } catch (Exception e) {
                return MoneyView.empty();
            }
        }

        @Override
        public MoneyValue insertMoney(MoneyValue amount, boolean simulation) { return MoneyValue.empty(); }
        @Override
        public MoneyValue extractMoney(MoneyValue value, boolean simulation) {
            // Free amounts succeed without being recorded.
            if (value == null || value.isFree()) return MoneyValue.empty();
            long price = value.getCoreValue();
            if (shopper.getWalletValueInCopper() >= price) {
                // A simulated call only checks affordability; only a real call adds to the total.
                if (!simulation) {
                    extracted += price;
                }
                return MoneyValue.empty(); // empty() means success
            }
            // No partial payment: the full value is returned as the remainder.
            return value; // Return remainder (fail)
        }
        @Override
        public boolean isMoneyTypeValid(MoneyValue value) { return value != null; }
    }
}
