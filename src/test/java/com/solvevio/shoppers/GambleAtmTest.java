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

    /** Ticks until the machine has been paid for, then on while the shopper plays on. */
    private static void playUntilPaid(ServerLauncher server, TraderData machine) {
        for (int i = 0; i < 40 && machine.getStoredMoney().isFree(); i++) server.run("tick 50");
        server.run("tick 300");
    }

    @Test
    void shopperPlaysASlotMachineAndEachPlayIsCharged() throws Exception {
        ServerLauncher server = TestServer.boot(dir, "maxShoppers = 1");
        server.run("place lightmanscurrency:slot_machine 4 64 0");
        server.run("slot 4 64 0 100 1,minecraft:diamond,1 1,money,500 1,nothing");
        ShopperEntity shopper = TestServer.spawn(server, "tycoon");
        long walletBefore = shopper.getWalletValueInCopper();
        TraderData machine = TestServer.trader(server, 4, 64, 0);
        playUntilPaid(server, machine);

        long paid = machine.getStoredMoney().getCoreValue();
        assertTrue(paid > 0 && paid % 100 == 0, "paid " + paid);
        assertEquals(paid, walletBefore - shopper.getWalletValueInCopper());
    }

    @Test
    void anOutOfStockGachaPlayIsPaidToTheTraderByHand() throws Exception {
        ServerLauncher server = TestServer.boot(dir, "maxShoppers = 1");
        server.run("place lightmanscurrency:gacha_machine 4 64 0");
        server.run("gacha 4 64 0 50 minecraft:diamond 1");
        ShopperEntity shopper = TestServer.spawn(server, "merchant");
        long walletBefore = shopper.getWalletValueInCopper();
        TraderData machine = TestServer.trader(server, 4, 64, 0);
        playUntilPaid(server, machine);

        long paid = machine.getStoredMoney().getCoreValue();
        // The first play wins the only item; every later play finds the machine out of stock.
        assertTrue(paid >= 100 && paid % 50 == 0, "paid " + paid);
        assertEquals(paid, walletBefore - shopper.getWalletValueInCopper());
    }

    @Test
    void winChanceIsReadFromTheSlotMachinesEntries() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        Method winChance = GambleGoal.class.getDeclaredMethod("calculateWinChanceReflectively", TraderData.class);
        winChance.setAccessible(true);
        server.run("place lightmanscurrency:slot_machine 4 64 0");
        server.run("slot 4 64 0 10 3,money,20 5,minecraft:coal,2 2,nothing");
        assertEquals(0.8, (double) winChance.invoke(null, TestServer.trader(server, 4, 64, 0)), 1e-9);
        server.run("slot 4 64 0 10 0,money,20 0,nothing");
        assertEquals(0.0, (double) winChance.invoke(null, TestServer.trader(server, 4, 64, 0)));
        server.run("slot 4 64 0 10");
        assertEquals(0.0, (double) winChance.invoke(null, TestServer.trader(server, 4, 64, 0)));
        server.run("place lightmanscurrency:gacha_machine 8 64 0");
        assertEquals(1.0, (double) winChance.invoke(null, TestServer.trader(server, 8, 64, 0)));
    }

    @Test
    void classBarsAndTheWalletDecideWhetherAMachineIsChosen() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        server.run("place lightmanscurrency:slot_machine 4 64 0");
        server.run("slot 4 64 0 100 1,money,500 9,nothing");   // odds 0.1
        int tycoon = 0, citizen = 0, broke = 0;
        GambleGoal tycoonGoal = new GambleGoal(TestServer.spawn(server, "tycoon"));
        ShopperEntity citizenShopper = TestServer.spawn(server, "citizen");
        GambleGoal citizenGoal = new GambleGoal(citizenShopper);
        ShopperEntity poor = TestServer.spawn(server, "merchant");
        poor.setEmeraldCoins(0);
        poor.setCopperCoins(99);
        GambleGoal poorGoal = new GambleGoal(poor);
        // The shoppers stand apart, so none makes the machine occupied for another.
        citizenShopper.setPos(0.5, 64, 10.5);
        poor.setPos(10.5, 64, 10.5);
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
        for (String shopperClass : new String[] {"peasant", "citizen", "merchant", "tycoon"}) {
            for (int round = 0; round < 3; round++) {
                ShopperEntity shopper = TestServer.spawn(server, shopperClass);
                shopper.setHasATMGoal(true);
                int iron = shopper.getIronCoins(), gold = shopper.getGoldCoins(), emerald = shopper.getEmeraldCoins(), netherite = shopper.getNetheriteCoins();
                server.run("tick 150");
                // A peasant stays nearly broke, so it may wish for the ATM again at once.
                if (!shopperClass.equals("peasant")) assertFalse(shopper.getHasATMGoal(), shopperClass);
                switch (shopperClass) {
                    case "peasant" -> assertTrue(shopper.getIronCoins() - iron >= 5 && shopper.getIronCoins() - iron <= 9);
                    case "citizen" -> assertTrue(shopper.getGoldCoins() - gold >= 5 && shopper.getGoldCoins() - gold <= 14);
                    case "merchant" -> assertTrue(shopper.getEmeraldCoins() >= Math.max(10, emerald - 4) && shopper.getEmeraldCoins() <= Math.max(10, emerald));
                    default -> assertTrue(netherite - shopper.getNetheriteCoins() == 0 || netherite - shopper.getNetheriteCoins() == 1);
                }
                shopper.discard();
                server.run("tick 1");
            }
        }
    }
}
