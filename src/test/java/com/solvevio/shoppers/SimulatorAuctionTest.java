/*
 * Tests the background economy that trades for absent shoppers. At the simulator's tick rate, or
 * when the trigger command is run, shops in unloaded chunks sell to simulated customers, subject
 * to the configured chance. Each customer takes the first trade that is in stock, affordable, not
 * overpriced, and either wanted or a deal. Auction stands receive simulated buyouts and bids. Most
 * tests let only citizens holding one gold coin spawn, which fixes their budget and interests.
 * They also move the player 500 blocks away so the shop's chunk unloads.
 */
package com.solvevio.shoppers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.lightman314.lightmanscurrency.api.traders.TradeContext;
import io.github.lightman314.lightmanscurrency.api.traders.TraderData;
import io.github.lightman314.lightmanscurrency.common.blocks.AuctionStandBlockEntity;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ServerLauncher;

class SimulatorAuctionTest {
    /** Only citizens with exactly one gold coin (100 copper) come to the simulated shops. */
    private static final String[] CITIZENS = {"simulatorTickRate = 100", "[tycoon]", "spawnWeight = 0", "[merchant]", "spawnWeight = 0",
            "[citizen]", "spawnWeight = 1", "minWallet = 1", "maxWallet = 1", "[peasant]", "spawnWeight = 0"};

    @TempDir
    Path dir;

    private static int stock(TraderData trader, int index) {
        return trader.getTrade(index).getStock(TradeContext.createStorageMode(trader));
    }

    /**
     * The chance line goes first because, in TOML, lines after a [section] header belong to that
     * section: appended last, it would fall under [peasant]. The shop then sells one bread for 4
     * copper, with 10 in stock.
     */
    private ServerLauncher breadShop(String chance) throws Exception {
        String[] config = new String[CITIZENS.length + 1];
        config[0] = "simulatorChance = " + chance;
        System.arraycopy(CITIZENS, 0, config, 1, CITIZENS.length);
        ServerLauncher server = TestServer.boot(dir, config);
        server.run("place lightmanscurrency:vending_machine 5 64 5");
        server.run("trade 5 64 5 minecraft:bread 1 4 10");
        return server;
    }

    @Test
    void scheduledPassSellsFromAShopInAnUnloadedChunk() throws Exception {
        ServerLauncher server = breadShop("1.0");
        // Moving the player far away unloads the shop's chunk. Loaded shops are left to walking
        // shoppers, as the next test shows.
        server.run("tp 500 64 500");
        // With simulatorTickRate = 100, nothing has sold after 99 ticks; the pass comes on the
        // 100th.
        server.run("tick 99");
        TraderData trader = TestServer.trader(server, 5, 64, 5);
        assertEquals(10, stock(trader, 0));
        server.run("tick 1");
        assertEquals(9, stock(trader, 0));
        // One bread at 4 copper.
        assertEquals(4, trader.getStoredMoney().getCoreValue());
    }

    @Test
    void triggerRunsOnePassThatSkipsLoadedShopsAndHonoursTheChance() throws Exception {
        ServerLauncher server = breadShop("1.0");
        // The command answers with exactly these two feedback lines.
        assertEquals(List.of("Forcing a background economic simulation tick in unloaded chunks...",
                "Simulation complete. Check console logs for transaction records."), server.run("/shoppers simulator trigger"));
        TraderData trader = TestServer.trader(server, 5, 64, 5);
        assertEquals(10, stock(trader, 0));   // a loaded shop is left to walking shoppers
        server.run("tp 500 64 500");
        server.run("/shoppers simulator trigger");
        assertEquals(9, stock(trader, 0));

        // A chance of 0.0 must block every pass, so twenty triggers all leave the stock at 10.
        ServerLauncher never = TestServer.boot(dir.resolve("never"), "simulatorChance = 0.0");
        never.run("place lightmanscurrency:vending_machine 5 64 5");
        never.run("trade 5 64 5 minecraft:bread 1 4 10");
        never.run("tp 500 64 500");
        for (int i = 0; i < 20; i++) never.run("/shoppers simulator trigger");
        assertEquals(10, stock(TestServer.trader(never, 5, 64, 5), 0));
    }

    @Test
    void theFirstTradePassingStockWalletPriceAndInterestIsBought() throws Exception {
        ServerLauncher server = breadShop("1.0");
        TraderData trader = TestServer.trader(server, 5, 64, 5);
        // Clearing the trades lets the six trades below take indices 0 to 5.
        trader.getTrades().clear();
        server.run("trade 5 64 5 minecraft:bread 1 4 0");              // 0: out of stock
        server.run("trade 5 64 5 minecraft:diamond_block 1 5000 5");   // 1: a deal, beyond the wallet of 100
        server.run("trade 5 64 5 minecraft:bread 1 13 5");             // 2: over 3 x the fair value of 4
        server.run("trade 5 64 5 minecraft:dirt 1 1 5");               // 3: neither wanted nor a deal
        server.run("trade 5 64 5 minecraft:dirt 10 6 5");              // 4: 40% under the fair value of 10
        server.run("trade 5 64 5 minecraft:bread 1 4 5");              // 5: wanted, but comes later
        server.run("tp 500 64 500");
        server.run("/shoppers simulator trigger");
        // Only trade 4 sells: 10 dirt for 6 is 40% under the fair value of 10. Trade 5 also
        // qualifies but keeps its stock, because the earlier trade is bought first.
        int[] expected = {0, 5, 5, 5, 4, 5};
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], stock(trader, i), "trade " + i);
        // The trader received only the 6 copper of trade 4.
        assertEquals(6, trader.getStoredMoney().getCoreValue());
    }

    @Test
    void tycoonsAndCitizensBuyTheirInterestsAtTheFairValue() throws Exception {
        // At the fair value neither trade is a deal, so only the class's interests buy it.
        for (String[] sale : new String[][] {{"tycoon", "minecraft:diamond 1 2000"}, {"citizen", "minecraft:white_wool 1 10"}}) {
            List<String> config = new ArrayList<>(List.of("simulatorChance = 1.0"));
            // Every class gets a section, with weight 1 for the class under test and 0 for the
            // rest.
            for (String shopperClass : new String[] {"tycoon", "merchant", "citizen", "peasant"}) {
                config.add("[" + shopperClass + "]");
                config.add("spawnWeight = " + (shopperClass.equals(sale[0]) ? 1 : 0));
            }
            // Each class boots in its own sub-directory so the two runs do not share a world.
            ServerLauncher server = TestServer.boot(dir.resolve(sale[0]), config.toArray(String[]::new));
            server.run("place lightmanscurrency:vending_machine 5 64 5");
            server.run("trade 5 64 5 " + sale[1] + " 10");
            server.run("tp 500 64 500");
            server.run("/shoppers simulator trigger");
            // The trigger must take the stock from 10 to 9.
            assertEquals(9, stock(TestServer.trader(server, 5, 64, 5), 0), sale[0]);
        }
    }

    @Test
    void virtualBiddersBuyOutAndOutbidAtAuctionStands() throws Exception {
        ServerLauncher server = TestServer.boot(dir, "auctionBidChance = 1.0", "simulatorTickRate = 100");
        server.run("place lightmanscurrency:auction_stand 3 64 0");
        server.run("auction 3 64 0 minecraft:diamond 1 100 2000 1000");     // buyout at the fair value
        server.run("place lightmanscurrency:auction_stand 6 64 0");
        server.run("auction 6 64 0 minecraft:diamond 1 900 0 1000");        // 900 is under 70% of 2000
        server.run("place lightmanscurrency:auction_stand 9 64 0");
        server.run("auction 9 64 0 minecraft:dirt 1 1 1 1000");             // nobody's interest
        // Polls every 100 ticks, the simulator's rate, until a bidder is recorded on the second
        // stand.
        for (int i = 0; i < 40 && !listing(server, 6).contains("LastBidder"); i++) server.run("tick 100");
        CompoundTag bid = listing(server, 6);
        // 900 x 1.15 = 1035 is stored as one emerald coin.
        assertEquals("{id=\"lightmanscurrency:coin_emerald\", count=1}", bid.getCompound("CurrentBid").toString());
        assertEquals("Shopper NPC", bid.getString("LastBidder"));
        assertEquals(2400, bid.getInt("TimeLeft"));
        // 1000 x 1.15 = 1150 is again one emerald coin, no raise, so a second coin is bid.
        for (int i = 0; i < 40 && listing(server, 6).getCompound("CurrentBid").getInt("count") == 1; i++) server.run("tick 100");
        assertEquals("{id=\"lightmanscurrency:coin_emerald\", count=2}", listing(server, 6).getCompound("CurrentBid").toString());
        // Waits for the buyout at the first stand, whose buyout of 2000 equals the diamond's fair
        // value.
        for (int i = 0; i < 40 && !listing(server, 3).contains("Buyer"); i++) server.run("tick 100");
        CompoundTag buyout = listing(server, 3);
        assertEquals(0, buyout.getInt("Stock"));
        assertEquals("Shopper NPC", buyout.getString("Buyer"));
        // The stand's first earnings entry equals the buyout price, so the whole buyout was paid
        // in.
        assertEquals(buyout.getCompound("BuyoutPrice").toString(), stand(server, 3).getEarnings().getCompound(0).toString());
        // 1000 more ticks must not add a second earnings entry, so a sold-out listing is not
        // bought again.
        server.run("tick 1000");
        assertEquals(1, stand(server, 3).getEarnings().size());
        CompoundTag untouched = listing(server, 9);
        // The dirt at the third stand gets neither a buyer nor a bid.
        assertFalse(untouched.contains("Buyer") || untouched.contains("CurrentBid"));
        assertTrue(stand(server, 9).getEarnings().isEmpty());
    }

    /**
     * Every stand in this test sits on the row y 64, z 0, so x alone picks the block entity.
     */
    private static AuctionStandBlockEntity stand(ServerLauncher server, int x) {
        return (AuctionStandBlockEntity) server.level().getBlockEntity(new BlockPos(x, 64, 0));
    }

    /**
     * Returns the tag of the stand's first listing.
     */
    private static CompoundTag listing(ServerLauncher server, int x) {
        return stand(server, x).getTrades().getCompound(0);
    }
}
