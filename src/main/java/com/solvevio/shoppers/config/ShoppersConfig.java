/*
 * Declares the mod's NeoForge config: each static field defines one value, with its comment,
 * default and allowed range, on a shared builder. SPEC is then built from that builder. Other code
 * reads a value through get() once the spec is registered and loaded; the auction handler, for
 * example, reads AUCTION_BID_CHANCE on each call. Static fields initialize in textual order, so a
 * definition must sit above SPEC to be part of it.
 */
package com.solvevio.shoppers.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ShoppersConfig {
    /**
     * Every field below uses this builder; each define call adds its entry, and the comment call
     * just before it attaches the text written into the config file.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The lower bound of 20 keeps attempts at least one second apart at 20 ticks per second; the
     * default 400 is twenty seconds.
     */
    public static final ModConfigSpec.IntValue SPAWN_RATE = BUILDER
            .comment("How often (in ticks) the spawning handler attempts to spawn shoppers near active shops/ATMs.")
            .defineInRange("spawnRate", 400, 20, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue MAX_SHOPPERS = BUILDER
            .comment("The maximum number of shoppers allowed around a single economic hub.")
            .defineInRange("maxShoppers", 10, 1, 100);

    /**
     * The min and max radii have separate ranges that overlap between 10 and 128, and this spec
     * does not keep the minimum below the maximum.
     */
    public static final ModConfigSpec.DoubleValue SPAWN_RADIUS_MIN = BUILDER
            .comment("Minimum distance (in blocks) from the economic hub center where shoppers will spawn.")
            .defineInRange("spawnRadiusMin", 24.0, 5.0, 128.0);

    public static final ModConfigSpec.DoubleValue SPAWN_RADIUS_MAX = BUILDER
            .comment("Maximum distance (in blocks) from the economic hub center where shoppers will spawn.")
            .defineInRange("spawnRadiusMax", 40.0, 10.0, 256.0);

    /**
     * With the default 3.0, an item whose fair value is 100 is refused above a price of 300; at
     * the lower bound 1.0, any price above fair value is refused.
     */
    public static final ModConfigSpec.DoubleValue OVERPRICE_MULTIPLIER = BUILDER
            .comment("If a trade's price is greater than this multiplier times the item's fair value, shoppers will refuse to buy it.")
            .defineInRange("overpriceMultiplier", 3.0, 1.0, 100.0);

    public static final ModConfigSpec.IntValue SIMULATOR_TICK_RATE = BUILDER
            .comment("How often (in ticks) the background simulator runs simulated visits for shops in unloaded chunks.")
            .defineInRange("simulatorTickRate", 1200, 100, Integer.MAX_VALUE);

    public static final ModConfigSpec.DoubleValue SIMULATOR_CHANCE = BUILDER
            .comment("The probability (0.0 to 1.0) that a background simulation transaction succeeds per simulator check.")
            .defineInRange("simulatorChance", 0.15, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue AUCTION_BID_CHANCE = BUILDER
            .comment("The probability (0.0 to 1.0) that a wealthy shopper will bid on/buy out an item matching their interest from the Auction House.")
            .defineInRange("auctionBidChance", 0.05, 0.0, 1.0);

    public static final ModConfigSpec.DoubleValue ATM_SPAWN_CHANCE = BUILDER
            .comment("Probability that a spawned shopper will prioritize pathfinding to an ATM and executing simulated ATM actions first.")
            .defineInRange("atmSpawnChance", 0.30, 0.0, 1.0);

    // ─── Shopper Class Configs ──────────────────────────────────────────────────
    public static final ModConfigSpec.IntValue TYCOON_SPAWN_WEIGHT = BUILDER
            .comment("Spawn weight for the Elite Tycoon class (relative to other classes).")
            .defineInRange("tycoon.spawnWeight", 5, 0, 100);
    /**
     * The dotted key puts this value in a tycoon section of the file, next to the tycoon spawn
     * weight; the other classes follow the same pattern.
     */
    public static final ModConfigSpec.IntValue TYCOON_MIN_WALLET = BUILDER
            .comment("Minimum Netherite coins a Tycoon shopper spawns with.")
            .defineInRange("tycoon.minWallet", 1, 0, 1000);
    /**
     * Each class's min and max wallet are checked only against their own ranges, so a minimum
     * above the maximum still passes the spec.
     */
    public static final ModConfigSpec.IntValue TYCOON_MAX_WALLET = BUILDER
            .comment("Maximum Netherite coins a Tycoon shopper spawns with.")
            .defineInRange("tycoon.maxWallet", 5, 1, 1000);

    /**
     * The default weights 5, 15, 50 and 30 for tycoon, merchant, citizen and peasant sum to 100,
     * so by default each weight reads as a percentage share.
     */
    public static final ModConfigSpec.IntValue MERCHANT_SPAWN_WEIGHT = BUILDER
            .comment("Spawn weight for the Wealthy Merchant class.")
            .defineInRange("merchant.spawnWeight", 15, 0, 100);
    public static final ModConfigSpec.IntValue MERCHANT_MIN_WALLET = BUILDER
            .comment("Minimum Emerald coins a Merchant shopper spawns with.")
            .defineInRange("merchant.minWallet", 16, 0, 1000);
    public static final ModConfigSpec.IntValue MERCHANT_MAX_WALLET = BUILDER
            .comment("Maximum Emerald coins a Merchant shopper spawns with.")
            .defineInRange("merchant.maxWallet", 64, 1, 1000);

    public static final ModConfigSpec.IntValue CITIZEN_SPAWN_WEIGHT = BUILDER
            .comment("Spawn weight for the Common Citizen class.")
            .defineInRange("citizen.spawnWeight", 50, 0, 100);
    public static final ModConfigSpec.IntValue CITIZEN_MIN_WALLET = BUILDER
            .comment("Minimum Gold coins a Citizen shopper spawns with.")
            .defineInRange("citizen.minWallet", 16, 0, 1000);
    public static final ModConfigSpec.IntValue CITIZEN_MAX_WALLET = BUILDER
            .comment("Maximum Gold coins a Citizen shopper spawns with.")
            .defineInRange("citizen.maxWallet", 64, 1, 1000);

    public static final ModConfigSpec.IntValue PEASANT_SPAWN_WEIGHT = BUILDER
            .comment("Spawn weight for the Poor Peasant class.")
            .defineInRange("peasant.spawnWeight", 30, 0, 100);
    public static final ModConfigSpec.IntValue PEASANT_MIN_WALLET = BUILDER
            .comment("Minimum Iron coins a Peasant shopper spawns with.")
            .defineInRange("peasant.minWallet", 5, 0, 1000);
    public static final ModConfigSpec.IntValue PEASANT_MAX_WALLET = BUILDER
            .comment("Maximum Iron coins a Peasant shopper spawns with.")
            .defineInRange("peasant.maxWallet", 32, 1, 1000);

    /**
     * Built last so that it contains every value above; this is the spec object to register.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
