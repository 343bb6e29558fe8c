/*
 * Drives the shopper's gambling and ATM behaviour on a booted server. Shoppers play slot and gacha
 * machines and must pay exactly the machine's price for each play. The win chance is read through
 * reflection from a slot machine's weighted entries. GambleGoal.canUse is sampled many times to
 * check the class and wallet thresholds. ATM visits must change one coin type chosen by class and
 * clear the shopper's ATM wish. Most tests cap the server at one shopper through a config line, so
 * the wallet being measured is the spawned shopper's.
 */
package com.solvevio.shoppers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvevio.shoppers.entity.ShopperEntity;
import com.solvevio.shoppers.entity.ai.GambleGoal;

import io.github.lightman314.lightmanscurrency.api.traders.TraderData;

import java.lang.reflect.Method;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ServerLauncher;

class GambleAtmTest {
    @TempDir
    Path dir;

    /**
     * Places the machine, lets a shopper of the class play it until it has been paid and on while
     * it plays on, then checks that the machine holds exactly what left the wallet, in whole
     * plays; returns that amount.
     */
    private long playAndCheckCharges(String machine, String setup, String shopperClass, long price) throws Exception {
        // The one-shopper cap keeps the wallet difference measured below down to the single
        // spawned shopper.
        ServerLauncher server = TestServer.boot(dir, "maxShoppers = 1");
        server.run("place lightmanscurrency:" + machine + " 4 64 0");
        server.run(setup);
        ShopperEntity shopper = TestServer.spawn(server, shopperClass);
        long walletBefore = shopper.getWalletValueInCopper();
        TraderData trader = TestServer.trader(server, 4, 64, 0);
        // Ticks in 50-tick steps, up to 2000 ticks in all, while the machine's stored money is
        // still free, that is until the first payment lands.
        for (int i = 0; i < 40 && trader.getStoredMoney().isFree(); i++) server.run("tick 50");
        // After the first payment, 300 more ticks let further plays happen, so charging on repeat
        // plays is checked too.
        server.run("tick 300");

        long paid = trader.getStoredMoney().getCoreValue();
        // Payments must come in whole plays: with a price of 100, a total of 300 passes and 250
        // fails.
        assertTrue(paid > 0 && paid % price == 0, "paid " + paid);
        // No money is created or lost: the machine's takings equal the drop in the shopper's
        // wallet, both in copper.
        assertEquals(paid, walletBefore - shopper.getWalletValueInCopper());
        return paid;
    }

    @Test
    void winsAndLossesAtASlotMachineAreChargedThroughTheTrade() throws Exception {
        // A tycoon plays a 100-copper slot machine with one entry each of a diamond, 500 money and
        // nothing.
        playAndCheckCharges("slot_machine", "slot 4 64 0 100 1,minecraft:diamond,1 1,money,500 1,nothing", "tycoon", 100);
    }

    @Test
    void anOutOfStockGachaPlayIsPaidToTheTraderByHand() throws Exception {
        // The first play wins the only item; every later play finds the machine out of stock.
        assertTrue(playAndCheckCharges("gacha_machine", "gacha 4 64 0 50 minecraft:diamond 1", "merchant", 50) >= 100);
    }

    @Test
    void winChanceIsReadFromTheSlotMachinesEntries() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        // The method is not public, so it is looked up by name. It is invoked with a null receiver
        // because it is static.
        Method winChance = GambleGoal.class.getDeclaredMethod("calculateWinChanceReflectively", TraderData.class);
        winChance.setAccessible(true);
        server.run("place lightmanscurrency:slot_machine 4 64 0");
        server.run("slot 4 64 0 10 3,money,20 5,minecraft:coal,2 2,nothing");
        // The weights 3, 5 and 2 total 10, and the two entries that are not "nothing" give (3 + 5)
        // / 10 = 0.8.
        assertEquals(0.8, (double) winChance.invoke(null, TestServer.trader(server, 4, 64, 0)), 1e-9);
        server.run("slot 4 64 0 10 0,money,20 0,nothing");
        // With every weight at zero the chance is 0.0 rather than a division by zero.
        assertEquals(0.0, (double) winChance.invoke(null, TestServer.trader(server, 4, 64, 0)));
        server.run("slot 4 64 0 10");
        // A slot machine with no entries also gives 0.0.
        assertEquals(0.0, (double) winChance.invoke(null, TestServer.trader(server, 4, 64, 0)));
        server.run("place lightmanscurrency:gacha_machine 8 64 0");
        // A gacha machine is not read from entries and is given a chance of 1.0.
        assertEquals(1.0, (double) winChance.invoke(null, TestServer.trader(server, 8, 64, 0)));
    }

    @Test
    void classBarsAndTheWalletDecideWhetherAMachineIsChosen() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        server.run("place lightmanscurrency:slot_machine 4 64 0");
        server.run("slot 4 64 0 100 1,money,500 9,nothing");   // odds 0.1
        int tycoon = 0, citizen = 0, broke = 0;
        // canUse is called directly, with no ticking, so the counts reflect only the goal's random
        // rolls and wallet checks.
        GambleGoal tycoonGoal = new GambleGoal(TestServer.spawn(server, "tycoon"));
        ShopperEntity citizenShopper = TestServer.spawn(server, "citizen");
        GambleGoal citizenGoal = new GambleGoal(citizenShopper);
        ShopperEntity poor = TestServer.spawn(server, "merchant");
        // Emeralds are zeroed and copper set to 99, just under the machine's price of 100.
        poor.setEmeraldCoins(0);
        poor.setCopperCoins(99);
        GambleGoal poorGoal = new GambleGoal(poor);
        // The shoppers stand apart, so none makes the machine occupied for another.
        citizenShopper.setPos(0.5, 64, 10.5);
        poor.setPos(10.5, 64, 10.5);
        // With 400 draws and a coin flip, the tycoon expects about 200 successes, so the bounds
        // below leave wide room for chance.
        for (int i = 0; i < 400; i++) {
            if (tycoonGoal.canUse()) tycoon++;
            if (citizenGoal.canUse()) citizen++;
            if (poorGoal.canUse()) broke++;
        }
        assertTrue(tycoon > 150, "tycoon " + tycoon);          // about half: only the coin flip stops it
        assertTrue(citizen > 0 && citizen < 60, "citizen " + citizen); // only reckless rolls pass 0.15
        assertEquals(0, broke);
    }

    @Test
    void atmVisitChangesCoinsByClassAndClearsTheWish() throws Exception {
        ServerLauncher server = TestServer.boot(dir, "maxShoppers = 1");
        server.run("place lightmanscurrency:atm 4 64 0");
        // Three rounds per class, each with a fresh shopper, cover the random amounts.
        for (String shopperClass : new String[] {"peasant", "citizen", "merchant", "tycoon"}) {
            for (int round = 0; round < 3; round++) {
                ShopperEntity shopper = TestServer.spawn(server, shopperClass);
                // The wish is set by hand so the test need not wait for the shopper to form it.
                shopper.setHasATMGoal(true);
                int iron = shopper.getIronCoins(), gold = shopper.getGoldCoins(), emerald = shopper.getEmeraldCoins(), netherite = shopper.getNetheriteCoins();
                // The wish is cleared on the tick the ATM is used; a later tick may wish again.
                for (int t = 0; t < 150 && shopper.getHasATMGoal(); t++) server.run("tick 1");
                assertFalse(shopper.getHasATMGoal(), shopperClass);
                switch (shopperClass) {
                    case "peasant" -> assertTrue(shopper.getIronCoins() - iron >= 5 && shopper.getIronCoins() - iron <= 9);
                    case "citizen" -> assertTrue(shopper.getGoldCoins() - gold >= 5 && shopper.getGoldCoins() - gold <= 14);
                    // A merchant loses 0 to 4 emerald coins but ends at no fewer than 10. One that
                    // starts with 3 must end with exactly 10.
                    case "merchant" -> assertTrue(shopper.getEmeraldCoins() >= Math.max(10, emerald - 4) && shopper.getEmeraldCoins() <= Math.max(10, emerald));
                    default -> assertTrue(netherite - shopper.getNetheriteCoins() == 0 || netherite - shopper.getNetheriteCoins() == 1);
                }
                // The shopper is discarded and one tick is run before the next round, so it is
                // gone before the next one spawns under the one-shopper cap.
                shopper.discard();
                server.run("tick 1");
            }
        }
    }

    @Test
    void anAtmThatCannotBeReachedIsGivenUp() throws Exception {
        ServerLauncher server = TestServer.boot(dir, "maxShoppers = 1");
        server.run("place lightmanscurrency:atm 100 64 0");   // chunk 6, not loaded with the player at 0
        ShopperEntity shopper = TestServer.spawn(server, "tycoon");
        // The shopper starts 30 blocks short of the ATM, in chunk 4.
        shopper.setPos(70.5, 64, 0.5);
        shopper.setHasATMGoal(true);
        int netherite = shopper.getNetheriteCoins();
        // Up to 2000 single ticks for the goal to give up. The netherite count must be untouched,
        // since the ATM was never used.
        for (int t = 0; t < 2000 && shopper.getHasATMGoal(); t++) server.run("tick 1");
        assertFalse(shopper.getHasATMGoal());
        assertEquals(netherite, shopper.getNetheriteCoins());
    }
}
