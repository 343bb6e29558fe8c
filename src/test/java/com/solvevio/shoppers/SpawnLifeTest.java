/*
 * Covers the shopper's life on a booted server. It checks scheduled spawning near shops onto a
 * valid floor, up to a cap that changes with the time of day. It also checks the spawn commands
 * and their feedback, and the class and wallet drawn from the config's weights and ranges. The
 * rest covers speed by time of day, vanishing at night away from players, and saving and reloading
 * a shopper. Most tests place a vending machine at (0, 64, 8) so the spawner has a shop close to
 * the origin.
 */
package com.solvevio.shoppers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvevio.shoppers.entity.ShopperClass;
import com.solvevio.shoppers.entity.ShopperEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ServerLauncher;

class SpawnLifeTest {
    @TempDir
    Path dir;

    /**
     * Boots with the given config lines, then places the shop the spawner looks for.
     */
    private ServerLauncher shopServer(String... config) throws Exception {
        ServerLauncher server = TestServer.boot(dir, config);
        server.run("place lightmanscurrency:vending_machine 0 64 8");
        return server;
    }

    @Test
    void shoppersSpawnOnScheduleOnAFloorWithHeadRoomUpToTheCap() throws Exception {
        ServerLauncher server = shopServer("spawnRate = 20", "maxShoppers = 3");
        // With spawnRate = 20 the first attempt comes on tick 20, not 19.
        server.run("tick 19");
        assertEquals(0, TestServer.shoppers(server).size());
        server.run("tick 1");
        ShopperEntity first = TestServer.shoppers(server).get(0);
        BlockPos feet = first.blockPosition();
        // The spawn spot has a motion-blocking block underfoot and two air blocks for feet and
        // head.
        assertTrue(server.level().getBlockState(feet.below()).blocksMotion());
        assertTrue(server.level().getBlockState(feet).isAir() && server.level().getBlockState(feet.above()).isAir());
        // 300 more ticks give 15 further attempts at 20 ticks each, yet the count stops at the cap
        // of 3.
        server.run("tick 300");
        assertEquals(3, TestServer.shoppers(server).size());
    }

    @Test
    void rushHoursRaiseTheCapAndNightLowersIt() throws Exception {
        ServerLauncher rush = shopServer("spawnRate = 20", "maxShoppers = 2");
        // At time 1000 the cap of 2 must rise to 3.
        rush.run("time 1000");
        rush.run("tick 400");
        assertEquals(3, TestServer.shoppers(rush).size());

        ServerLauncher night = TestServer.boot(dir.resolve("night"), "spawnRate = 20", "maxShoppers = 5");
        night.run("place lightmanscurrency:vending_machine 0 64 8");
        // At time 13000 only one shopper exists even after 6000 ticks, below the cap of 5.
        night.run("time 13000");
        night.run("tick 79");
        assertEquals(0, TestServer.shoppers(night).size());   // night checks run every 80 ticks
        night.run("tick 6000");
        assertEquals(1, TestServer.shoppers(night).size());
    }

    @Test
    void shopsInUnloadedChunksGetNoShoppers() throws Exception {
        ServerLauncher server = shopServer("spawnRate = 20");
        // Moving the player 500 blocks away unloads the shop's chunk, so none of the ten attempts
        // at rate 20 spawns anything.
        server.run("tp 500 64 500");
        server.run("tick 200");
        assertEquals(0, TestServer.shoppers(server).size());
    }

    @Test
    void spawnCommandsAnswerAndSuggest() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        assertEquals(List.of("[Shoppers] Forced spawn check complete! Found 0 nearby shop(s), spawned 0 customer(s)."), server.run("/shoppers spawn force"));
        server.run("place lightmanscurrency:vending_machine 0 64 8");
        server.run("place lightmanscurrency:vending_machine 100 64 8");
        // The shop at x 100 is too far to count; only the one at x 0 is found.
        assertEquals(List.of("[Shoppers] Forced spawn check complete! Found 1 nearby shop(s), spawned 1 customer(s)."), server.run("/shoppers spawn force"));

        // The class name is matched case-insensitively.
        assertEquals(List.of("Successfully spawned a Tycoon shopper!"), server.run("/shoppers spawn TyCoOn"));
        // Index 1, because the forced spawn above already added one shopper.
        ShopperEntity tycoon = TestServer.shoppers(server).get(1);
        assertEquals(ShopperClass.TYCOON, tycoon.getShopperClass());
        assertTrue(tycoon.isCustomNameVisible() && !tycoon.getCustomName().getString().isEmpty());
        assertEquals(List.of("Invalid shopper class! Use tycoon, merchant, citizen, or peasant."), server.run("/shoppers spawn wizard"));
        // The invalid class spawned nothing, leaving the count at two.
        assertEquals(2, TestServer.shoppers(server).size());
        assertEquals(List.of("Suggestions: [force, tycoon, merchant, citizen, peasant]"), server.run("suggest shoppers spawn "));
    }

    @Test
    void classFollowsTheWeightsAndTheWalletItsRange() throws Exception {
        // Only peasants may spawn, each with a wallet of exactly 7, which the assertion below
        // expects as 70 copper.
        ServerLauncher server = shopServer("[tycoon]", "spawnWeight = 0", "[merchant]", "spawnWeight = 0",
                "[citizen]", "spawnWeight = 0", "[peasant]", "spawnWeight = 3", "minWallet = 7", "maxWallet = 7");
        for (int i = 0; i < 10; i++) server.run("/shoppers spawn force");
        for (ShopperEntity shopper : TestServer.shoppers(server)) {
            assertEquals(ShopperClass.PEASANT, shopper.getShopperClass());
            assertEquals(70, shopper.getWalletValueInCopper());
            assertEquals(List.of("minecraft:dirt", "minecraft:cobblestone", "minecraft:oak_log", "minecraft:potato"), shopper.getInterests());
        }

        // With every weight at zero the spawner falls back to citizens, and the citizen range of 3
        // to 4 shows up as gold coins.
        ServerLauncher none = TestServer.boot(dir.resolve("none"), "[tycoon]", "spawnWeight = 0", "[merchant]", "spawnWeight = 0",
                "[citizen]", "spawnWeight = 0", "minWallet = 3", "maxWallet = 4", "[peasant]", "spawnWeight = 0");
        none.run("place lightmanscurrency:vending_machine 0 64 8");
        for (int i = 0; i < 10; i++) none.run("/shoppers spawn force");
        for (ShopperEntity shopper : TestServer.shoppers(none)) {
            assertEquals(ShopperClass.CITIZEN, shopper.getShopperClass());
            assertTrue(shopper.getGoldCoins() >= 3 && shopper.getGoldCoins() <= 4);
        }
    }

    @Test
    void speedFollowsTheTimeOfDay() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        ShopperEntity shopper = TestServer.spawn(server, "citizen");
        // The last time, 26000, is 2000 a day later, so it must wrap to the same 0.75 as the times
        // from 1000 to 12000.
        long[] times = {500, 1000, 4000, 9000, 12000, 12500, 13000, 23000, 24000 + 2000};
        // Read pairwise with the times: 0.6 at 500 and 12500, 0.75 from 1000 to 12000, and 0.45
        // from 13000 to 23000.
        double[] speeds = {0.6, 0.75, 0.75, 0.75, 0.75, 0.6, 0.45, 0.45, 0.75};
        for (int i = 0; i < times.length; i++) {
            server.level().setDayTime(times[i]);
            assertEquals(speeds[i], shopper.getDynamicSpeedModifier(), "time " + times[i]);
        }
    }

    @Test
    void atNightAShopperVanishesUnlessAPlayerIsNear() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        ShopperEntity alone = TestServer.spawn(server, "citizen");
        server.run("tp 0 64 100");
        ShopperEntity watched = TestServer.spawn(server, "citizen");
        server.run("tp 0 64 70");  // 70 blocks from one, 30 from the other; both chunks stay loaded
        server.run("time 13000");
        // The night check comes on the 100th tick, so the lone shopper is still alive after 99.
        server.run("tick 99");
        assertTrue(alone.isAlive());
        server.run("tick 1");
        // The shopper 70 blocks from the player vanishes, while the one 30 blocks away stays.
        assertFalse(TestServer.shoppers(server).contains(alone));
        assertTrue(watched.isAlive());
    }

    @Test
    void aShoppersStateSurvivesARestart() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        ShopperEntity shopper = TestServer.spawn(server, "merchant");
        shopper.setHasATMGoal(true);
        shopper.addVisitedTrader(42L);
        shopper.deductWalletCopper(1234);
        // The whole saved tag is kept as a string, so fields the getters below don't cover are
        // compared after the restart too.
        String saved = shopper.saveWithoutId(new CompoundTag()).toString();
        // Stopping saves the world, and the second boot in the same directory loads it with the
        // shopper.
        server.run("stop");

        ServerLauncher restarted = TestServer.boot(dir);
        ShopperEntity loaded = TestServer.shoppers(restarted).get(0);
        assertEquals(saved, loaded.saveWithoutId(new CompoundTag()).toString());
        assertEquals(ShopperClass.MERCHANT, loaded.getShopperClass());
        assertTrue(loaded.getHasATMGoal());
        assertEquals(List.of(42L), loaded.getVisitedTraders());
    }
}
