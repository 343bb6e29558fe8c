package com.solvevio.shoppers.economy;

import com.solvevio.shoppers.config.ShoppersConfig;
import com.solvevio.shoppers.entity.ShopperClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

/**
 * Static helpers only; shop positions are kept per level in ShoppersWorldData, not in this class.
 */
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

    public static void tickSimulator(ServerLevel level) {}

    private static ShopperClass rollRandomClass(RandomSource rand) {
        int tycoonWeight = ShoppersConfig.TYCOON_SPAWN_WEIGHT.get();
        int merchantWeight = ShoppersConfig.MERCHANT_SPAWN_WEIGHT.get();
        int citizenWeight = ShoppersConfig.CITIZEN_SPAWN_WEIGHT.get();
        int peasantWeight = ShoppersConfig.PEASANT_SPAWN_WEIGHT.get();
        
        int total = tycoonWeight + merchantWeight + citizenWeight + peasantWeight;
        // nextInt needs a positive bound, so a zero or negative weight total falls back to CITIZEN
        // instead of throwing.
        if (total <= 0) return ShopperClass.CITIZEN;
        
        // Weights form cumulative bands in this order. Weights 1,2,3,4 give a total of 10: roll 0
        // is TYCOON, 1–2 MERCHANT, 3–5 CITIZEN and 6–9 PEASANT.
        int roll = rand.nextInt(total);
        if (roll < tycoonWeight) return ShopperClass.TYCOON;
        if (roll < tycoonWeight + merchantWeight) return ShopperClass.MERCHANT;
        if (roll < tycoonWeight + merchantWeight + citizenWeight) return ShopperClass.CITIZEN;
        return ShopperClass.PEASANT;
    }

    private static List<String> getInterestsForClass(ShopperClass shopperClass) {
        // Builds a new list on every call, so a caller may modify it without changing what other
        // calls return.
        List<String> list = new ArrayList<>();
        switch (shopperClass) {
            case TYCOON:
                list.add("minecraft:diamonds");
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
                list.add("minecraft:wool");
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
                // Picks a whole coin count in [min, max] inclusive. When max is not above min, the
                // result is exactly min.
                int netherite = minN + (maxN > minN ? rand.nextInt(maxN - minN + 1) : 0);
                // The long literal makes the multiply happen in long, so large counts do not
                // overflow int. For example, 3 coins give 300000.
                return netherite * 100000L;
            case MERCHANT:
                int minE = ShoppersConfig.MERCHANT_MIN_WALLET.get();
                int maxE = ShoppersConfig.MERCHANT_MAX_WALLET.get();
                int emerald = minE + (maxE > minE ? rand.nextInt(maxE - minE + 1) : 0);
                // A merchant range of min 2 and max 5 yields 2000 to 5000.
                return emerald * 1000L;
            case CITIZEN:
                int minG = ShoppersConfig.CITIZEN_MIN_WALLET.get();
                int maxG = ShoppersConfig.CITIZEN_MAX_WALLET.get();
                int gold = minG + (maxG > minG ? rand.nextInt(maxG - minG + 1) : 0);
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
