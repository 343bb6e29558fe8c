/*
 * Exercises the shop registry and the walking shopper's purchases. Placing a trader, breaking it
 * and a periodic sweep must keep the positions registered with VirtualShoppingSimulator in step
 * with the trader blocks near the player. A spawned citizen must buy only a trade that is in
 * stock, affordable and fairly priced, and pay exactly its price to the trader. Trades are set up
 * with a command taking item, count, price and stock.
 */
package com.solvevio.shoppers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvevio.shoppers.economy.VirtualShoppingSimulator;
import com.solvevio.shoppers.entity.ShopperEntity;

import io.github.lightman314.lightmanscurrency.api.traders.TradeContext;
import io.github.lightman314.lightmanscurrency.api.traders.TraderData;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ServerLauncher;

class ShopTest {
    @TempDir
    Path dir;

    /**
     * Reads the stock a trade reports in a storage-mode context built for its own trader. This is
     * the figure the assertions compare with the starting stock of 10.
     */
    private static int stock(TraderData trader, int index) {
        return trader.getTrade(index).getStock(TradeContext.createStorageMode(trader));
    }

    @Test
    void placeBreakAndSweepKeepTheRegistryInStep() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        BlockPos placed = new BlockPos(5, 64, 5), swept = new BlockPos(20, 64, 20), far = new BlockPos(60, 64, 0);
        server.run("place lightmanscurrency:vending_machine 5 64 5");
        assertTrue(VirtualShoppingSimulator.getRegisteredShops(server.level()).contains(placed));
        server.run("break 5 64 5");
        assertFalse(VirtualShoppingSimulator.getRegisteredShops(server.level()).contains(placed));

        // /setblock fires no place event; the sweep finds the trader within 2 chunks of the player.
        server.run("/setblock 20 64 20 lightmanscurrency:vending_machine");
        // x 60 lies in chunk 3, more than 2 chunks from a player at the origin, so the sweep must
        // not register it. x 20 is in chunk 1.
        server.run("/setblock 60 64 0 lightmanscurrency:display_case");
        assertFalse(VirtualShoppingSimulator.getRegisteredShops(server.level()).contains(swept));
        // The sweep must have run at least once within these 100 ticks.
        server.run("tick 100");
        assertTrue(VirtualShoppingSimulator.getRegisteredShops(server.level()).contains(swept));
        assertFalse(VirtualShoppingSimulator.getRegisteredShops(server.level()).contains(far));

        // A registered position that no longer holds a shop is dropped.
        server.run("/setblock 20 64 20 minecraft:stone");
        server.run("tick 100");
        assertFalse(VirtualShoppingSimulator.getRegisteredShops(server.level()).contains(swept));
    }

    @Test
    void shopperBuysTheDealItCanAffordAndPaysExactlyThePrice() throws Exception {
        ServerLauncher server = TestServer.boot(dir, "maxShoppers = 1");
        server.run("place lightmanscurrency:vending_machine 4 64 0");
        server.run("trade 4 64 0 minecraft:bread 1 4 10");
        server.run("place lightmanscurrency:display_case 8 64 0");
        server.run("trade 8 64 0 minecraft:bread 1 2 0");               // cheaper, but out of stock
        server.run("trade 8 64 0 minecraft:coal 1 13 10");              // over 3 x the fair value of 4
        server.run("trade 8 64 0 minecraft:diamond_block 1 10000 10");  // a deal, but beyond a citizen's wallet
        ShopperEntity shopper = TestServer.spawn(server, "citizen");
        long walletBefore = shopper.getWalletValueInCopper();
        TraderData bread = TestServer.trader(server, 4, 64, 0), other = TestServer.trader(server, 8, 64, 0);

        // Ticks in 50-tick steps until the first bread sells, then 400 more so any further
        // purchases finish before counting.
        for (int i = 0; i < 40 && stock(bread, 0) == 10; i++) server.run("tick 50");
        server.run("tick 400");

        // Each sale takes one from the stock of 10 at 4 copper. If 3 are sold, 12 copper leaves
        // the wallet and 12 reaches the trader.
        long sold = 10 - stock(bread, 0);
        assertTrue(sold > 0);
        assertEquals(4 * sold, walletBefore - shopper.getWalletValueInCopper());
        assertEquals(4 * sold, bread.getStoredMoney().getCoreValue());
        // None of the other shop's three trades may sell, and its stored money must stay 0.
        assertEquals(0, stock(other, 0));
        assertEquals(10, stock(other, 1));
        assertEquals(10, stock(other, 2));
        assertEquals(0, other.getStoredMoney().getCoreValue());
        // The purchase is recorded in the shopper's visited list by the trader's ID.
        assertTrue(shopper.getVisitedTraders().contains(bread.getID()));
    }

    @Test
    void aShopThatCannotBeReachedIsSkipped() throws Exception {
        ServerLauncher server = TestServer.boot(dir, "maxShoppers = 1");
        server.run("place lightmanscurrency:vending_machine 4 64 0");
        server.run("trade 4 64 0 minecraft:bread 1 4 10");
        server.run("place lightmanscurrency:vending_machine 8 64 0");
        server.run("trade 8 64 0 minecraft:bread 1 4 10");
        // Stone on the four horizontal sides at y 64 walls in the second machine.
        for (String wall : new String[] {"7 64 0", "9 64 0", "8 64 1", "8 64 -1"}) server.run("/setblock " + wall + " minecraft:stone");
        TestServer.spawn(server, "citizen");
        TraderData reachable = TestServer.trader(server, 4, 64, 0);
        for (int i = 0; i < 60 && stock(reachable, 0) == 10; i++) server.run("tick 50");
        assertTrue(stock(reachable, 0) < 10);
        // The walled machine keeps its full stock while the open one sells.
        assertEquals(10, stock(TestServer.trader(server, 8, 64, 0), 0));
    }
}
