/*
 * Keeps a per-level set of shop positions in ShoppersWorldData and simulates sales at those shops
 * while their chunks are unloaded. On each call, tickSimulator picks shops by chance and matches
 * each to a trader from the global trader list by dimension and position. It then rolls a customer
 * class with rollRandomClass, a wallet with rollWalletForClass and a list of wanted items with
 * getInterestsForClass. The first trade that fits goes through the trader's normal trade
 * execution, using a fake player, a wallet that only pays out and an item handler that discards
 * what it receives.
 */
package com.solvevio.shoppers.economy;

import com.solvevio.shoppers.config.ShoppersConfig;
import com.solvevio.shoppers.entity.ShopperClass;

import io.github.lightman314.lightmanscurrency.api.misc.player.PlayerReference;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyView;
import io.github.lightman314.lightmanscurrency.api.money.value.holder.IMoneyHolder;
import io.github.lightman314.lightmanscurrency.api.traders.TradeContext;
import io.github.lightman314.lightmanscurrency.api.traders.TradeResult;
import io.github.lightman314.lightmanscurrency.api.traders.TraderAPI;
import io.github.lightman314.lightmanscurrency.api.traders.TraderData;
import io.github.lightman314.lightmanscurrency.api.traders.trade.TradeData;
import io.github.lightman314.lightmanscurrency.common.traders.item.tradedata.ItemTradeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.items.IItemHandler;

public class VirtualShoppingSimulator {

    public static void registerShop(ServerLevel level, BlockPos pos) {
        ShoppersWorldData data = ShoppersWorldData.get(level);
        data.addShop(pos);
    }

    public static void unregisterShop(ServerLevel level, BlockPos pos) {
        ShoppersWorldData data = ShoppersWorldData.get(level);
        data.removeShop(pos);
    }

    public static Set<BlockPos> getRegisteredShops(ServerLevel level) {
        return ShoppersWorldData.get(level).getShops();
    }

    /**
     * One pass over the registered shops of this level whose chunks are not loaded: each rolls
     * simulatorChance, then a virtual customer buys at most one trade there. Shops in loaded
     * chunks are left to walking shoppers.
     */
    public static void tickSimulator(ServerLevel level) {
        if (level.isClientSide()) return;
        double chance = ShoppersConfig.SIMULATOR_CHANCE.get();
        double overpriceMult = ShoppersConfig.OVERPRICE_MULTIPLIER.get();
        RandomSource rand = level.getRandom();
        // A pass sells goods but never adds or removes a trader, so the list is read once.
        List<TraderData> traders = TraderAPI.API.GetAllTraders(false);

        // Iterates over a copy, so changes to the registered set during the pass cannot disturb
        // this loop.
        for (BlockPos pos : new ArrayList<>(getRegisteredShops(level))) {
            // Block coordinates shift right by 4 to give chunk coordinates, e.g. x = 35 gives
            // chunk 2. A loaded chunk means the shop is skipped here.
            if (level.getChunkSource().hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) continue;
            // nextDouble is in [0, 1), so with chance 0.25 about one shop in four goes on. A
            // chance of 1 or more lets every shop through, and 0 or less lets none.
            if (rand.nextDouble() >= chance) continue;

            // The trader is looked up in the trader list rather than through its block entity, so
            // the chunk is never loaded.
            TraderData trader = null;
            for (TraderData t : traders) {
                if (level.dimension().equals(t.getLevel()) && pos.equals(t.getPos())) {
                    trader = t;
                    break;
                }
            }
            if (trader == null) continue;

            ShopperClass shopperClass = rollRandomClass(rand);
            long wallet = rollWalletForClass(shopperClass, rand);
            List<String> interests = getInterestsForClass(shopperClass);
            // This context is only used to read stock levels. The purchase itself uses its own
            // context built below.
            TradeContext storageCtx = TradeContext.createStorageMode(trader);

            // The first trade that passes every check is bought; the others are not looked at.
            for (int i = 0; i < trader.getTradeCount(); i++) {
                TradeData trade = trader.getTrade(i);
                if (trade == null || !trade.isValid() || trade.getStock(storageCtx) <= 0) continue;
                MoneyValue cost = trade.getCost();
                // Prices are compared in core value, the same unit rollWalletForClass returns.
                // Free trades are skipped, so every sale takes money.
                if (cost == null || cost.isFree() || cost.getCoreValue() > wallet) continue;
                if (!(trade instanceof ItemTradeData itemTrade)) continue;
                ItemStack product = itemTrade.getSellItem(0);
                // Falls back to the second sell slot when the first is empty, for trades that only
                // fill slot 1.
                if (product.isEmpty()) product = itemTrade.getSellItem(1);
                if (product.isEmpty()) continue;

                long price = cost.getCoreValue();
                long fairValue = FairValueRegistry.getFairValue(product, level);
                // Rejects prices above fair value times the multiplier, e.g. fair 100 with
                // multiplier 1.5 allows up to 150, and 151 is skipped.
                if (price > fairValue * overpriceMult) continue;
                // Same bargain rule as the walking shoppers: 40% under fair value is bought
                // whatever the interests.
                boolean isMassiveDeal = price <= fairValue * 0.6;
                // Interests are matched by registry id text such as "minecraft:bread", so only
                // exact item ids count.
                if (!isMassiveDeal && !interests.contains(BuiltInRegistries.ITEM.getKey(product.getItem()).toString())) continue;

                // Virtual Item Handler that takes the product away
                IItemHandler virtualInventory = new IItemHandler() {
                    @Override public int getSlots() { return 1; }
                    @Override public ItemStack getStackInSlot(int slot) { return ItemStack.EMPTY; }
                    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return ItemStack.EMPTY; }
                    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { return ItemStack.EMPTY; }
                    @Override public int getSlotLimit(int slot) { return 64; }
                    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }
                };
                // The fake player stands in as the customer. Payment comes from the virtual
                // wallet, and goods go to the discarding handler.
                TradeContext tradeCtx = TradeContext.create(trader, PlayerReference.of(FakePlayerFactory.getMinecraft(level)))
                        .withMoneyHolder(new VirtualWalletHolder(wallet, cost))
                        .withItemHandler(virtualInventory)
                        .build();

                TradeResult result = trader.TryExecuteTrade(tradeCtx, i);
                if (result.isSuccess()) {
                    System.out.println("[Shoppers] Simulated sale: a virtual " + shopperClass.getDisplayName() + " bought " + product.getDisplayName().getString() + " for " + price + " copper at " + pos);
                }
                // Breaks after the first attempt whether or not it succeeded, so each shop gets at
                // most one trade per pass.
                break;
            }
        }
    }

    /**
     * A virtual customer's wallet in copper. Only real extractions take money from it, and money
     * inserted into it is dropped.
     */
    private static class VirtualWalletHolder implements IMoneyHolder {
        /**
         * Starts at the rolled wallet and goes down only when extractMoney runs without simulate.
         */
        private long walletCopper;
        /**
         * Used only as a template for fromCoreValue, so the stored money is shown in the same
         * money type as the trade's cost.
         */
        private final MoneyValue expectedCost;

        VirtualWalletHolder(long walletCopper, MoneyValue expectedCost) {
            this.walletCopper = walletCopper;
            this.expectedCost = expectedCost;
        }

        @Override
        public Component getTooltipTitle() { return Component.literal("Virtual Shopper Wallet"); }

        @Override
        public MoneyView getStoredMoney() { return MoneyView.singleton(expectedCost.fromCoreValue(walletCopper)); }

        @Override
        public MoneyValue insertMoney(MoneyValue amount, boolean simulate) { return MoneyValue.empty(); }

        @Override
        public MoneyValue extractMoney(MoneyValue amount, boolean simulate) {
            // A null or free request needs nothing, so an empty remainder is reported.
            if (amount == null || amount.isFree()) return MoneyValue.empty();
            // When the balance is short, the whole requested amount is returned as unpaid and
            // nothing is deducted. Partial payment never happens.
            if (walletCopper < amount.getCoreValue()) return amount;
            // A simulated extraction passes the same checks but leaves the balance unchanged.
            if (!simulate) walletCopper -= amount.getCoreValue();
            return MoneyValue.empty();
        }

        @Override
        public boolean isMoneyTypeValid(MoneyValue amount) { return amount != null; }
    }

    private static ShopperClass rollRandomClass(RandomSource rand) {
        int tycoonWeight = ShoppersConfig.TYCOON_SPAWN_WEIGHT.get();
        int merchantWeight = ShoppersConfig.MERCHANT_SPAWN_WEIGHT.get();
        int citizenWeight = ShoppersConfig.CITIZEN_SPAWN_WEIGHT.get();
        int peasantWeight = ShoppersConfig.PEASANT_SPAWN_WEIGHT.get();
        
        // Weighted pick, e.g. with weights 1, 3, 6 and 10 the total is 20. A roll of 0 gives
        // TYCOON, 1 to 3 MERCHANT, 4 to 9 CITIZEN and 10 to 19 PEASANT.
        int total = tycoonWeight + merchantWeight + citizenWeight + peasantWeight;
        // nextInt needs a positive bound, so a zero or negative total falls back to CITIZEN
        // without rolling.
        if (total <= 0) return ShopperClass.CITIZEN;
        
        int roll = rand.nextInt(total);
        if (roll < tycoonWeight) return ShopperClass.TYCOON;
        if (roll < tycoonWeight + merchantWeight) return ShopperClass.MERCHANT;
        if (roll < tycoonWeight + merchantWeight + citizenWeight) return ShopperClass.CITIZEN;
        return ShopperClass.PEASANT;
    }

    private static List<String> getInterestsForClass(ShopperClass shopperClass) {
        // A new list is built on every call, with four item ids for each class.
        List<String> list = new ArrayList<>();
        switch (shopperClass) {
            case TYCOON:
                list.add("minecraft:diamond");
                list.add("minecraft:enchanted_book");
                list.add("minecraft:totem_of_undying");
                list.add("minecraft:elytra");
                break;
            case MERCHANT:
                list.add("minecraft:iron_ingot");
                list.add("minecraft:gold_ingot");
                list.add("minecraft:raw_gold");
                list.add("minecraft:ender_pearl");
                break;
            case CITIZEN:
                list.add("minecraft:coal");
                list.add("minecraft:white_wool");
                list.add("minecraft:leather");
                list.add("minecraft:bread");
                break;
            case PEASANT:
                list.add("minecraft:dirt");
                list.add("minecraft:cobblestone");
                list.add("minecraft:oak_log");
                list.add("minecraft:potato");
                break;
        }
        return list;
    }

    private static long rollWalletForClass(ShopperClass shopperClass, RandomSource rand) {
        switch (shopperClass) {
            case TYCOON:
                int minN = ShoppersConfig.TYCOON_MIN_WALLET.get();
                int maxN = ShoppersConfig.TYCOON_MAX_WALLET.get();
                // Picks a coin count from min to max inclusive, e.g. min 2 and max 5 gives
                // nextInt(4), so 2 to 5. When max is not above min, min is used alone.
                int netherite = minN + (maxN > minN ? rand.nextInt(maxN - minN + 1) : 0);
                // The coin count is scaled to core value by a fixed factor for each class. The
                // multiplier is a long, so the product is computed in long arithmetic.
                return netherite * 100000L;
            case MERCHANT:
                int minE = ShoppersConfig.MERCHANT_MIN_WALLET.get();
                int maxE = ShoppersConfig.MERCHANT_MAX_WALLET.get();
                int emerald = minE + (maxE > minE ? rand.nextInt(maxE - minE + 1) : 0);
                return emerald * 1000L;
            case CITIZEN:
                int minG = ShoppersConfig.CITIZEN_MIN_WALLET.get();
                int maxG = ShoppersConfig.CITIZEN_MAX_WALLET.get();
                int gold = minG + (maxG > minG ? rand.nextInt(maxG - minG + 1) : 0);
                // For example, 3 rolled here gives 300.
                return gold * 100L;
            case PEASANT:
                int minI = ShoppersConfig.PEASANT_MIN_WALLET.get();
                int maxI = ShoppersConfig.PEASANT_MAX_WALLET.get();
                int iron = minI + (maxI > minI ? rand.nextInt(maxI - minI + 1) : 0);
                return iron * 10L;
            default:
                return 0L;
        }
    }
}
