/*
 * Checks fair values two ways: through the /shoppers value commands, comparing their exact reply
 * lines, and by calling FairValueRegistry directly on stacks built from registry ids. Each test
 * boots a server through TestServer in its own temp folder with an empty config, and some add
 * recipes to steer which source answers. The expected numbers fix the order of sources (custom
 * price, table, recipe, name heuristic), the recipe arithmetic with its depth and cycle cut-offs,
 * the rarity and enchantment raises, and how custom prices keep to their dimension and outlive a
 * restart.
 */
package com.solvevio.shoppers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solvevio.shoppers.economy.FairValueRegistry;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ServerLauncher;

class ValueTest {
    /**
     * JUnit makes a new empty folder for each test method, so prices saved by one test never reach
     * another; the first test boots the same folder twice on purpose.
     */
    @TempDir
    Path dir;

    private static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
    }

    /**
     * Values one item against server.level(); the overload without a level skips recipes, and the
     * last check of sourcesAreTriedInOrder relies on that.
     */
    private static long value(ServerLauncher server, String id) {
        return FairValueRegistry.getFairValue(stack(id, 1), server.level());
    }

    @Test
    void valueCommandsAnswerAndCustomPricesLastPerDimension() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        assertEquals(List.of("Fair Market Value of minecraft:iron_block is: 90 Copper units."), server.run("/shoppers value get minecraft:iron_block"));
        // The short form without get answers the same way, and a bare diamond is read as
        // minecraft:diamond.
        assertEquals(List.of("Fair Market Value of minecraft:diamond is: 2000 Copper units."), server.run("/shoppers value diamond"));
        assertEquals(List.of("Unknown item 'minecraft:nothing_here'"), server.run("/shoppers value get minecraft:nothing_here"));
        // The long argument's minimum of 1 rejects 0 while parsing, so the command body never runs
        // and no price is stored.
        assertEquals(List.of("Long must not be less than 1, found 0"), server.run("/shoppers value set minecraft:diamond 0"));
        assertEquals(List.of("Successfully set custom worth of minecraft:diamond to 1500 Copper units!"), server.run("/shoppers value set minecraft:diamond 1500"));
        server.run("tp minecraft:the_nether 0 64 0");
        assertEquals(List.of("Fair Market Value of minecraft:diamond is: 1500 Copper units."), server.run("/shoppers value get minecraft:diamond"));
        server.run("/shoppers value set minecraft:coal 9");
        server.run("stop");

        // A second boot on the same folder shows that the custom prices outlive the first server.
        ServerLauncher restarted = TestServer.boot(dir);
        assertEquals(1500, value(restarted, "minecraft:diamond"));
        assertEquals(4, value(restarted, "minecraft:coal"));   // the nether's price stays in the nether
        ServerLevel nether = restarted.server.getLevel(net.minecraft.world.level.Level.NETHER);
        assertEquals(9, FairValueRegistry.getFairValue(stack("minecraft:coal", 1), nether));
    }

    @Test
    void sourcesAreTriedInOrder() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        // Adds a one-dirt recipe for diamond, so the recipe source has an answer that the table
        // has to override.
        server.server.getRecipeManager().add("diamond", 1, "dirt");
        assertEquals(2000, value(server, "minecraft:diamond"));    // the table before a recipe
        assertEquals(90, value(server, "minecraft:iron_block"));   // a recipe before the "iron" keyword
        assertEquals(80, value(server, "minecraft:gold_nugget"));  // no recipe: the heuristic
        server.run("/shoppers value set minecraft:iron_block 7");
        assertEquals(7, value(server, "minecraft:iron_block"));    // a custom price before all
        assertEquals(10, FairValueRegistry.getFairValue(stack("minecraft:iron_block", 1)));  // no level: no recipe
    }

    @Test
    void recipeValueIsTheIngredientSumOverTheResultCount() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        assertEquals(1, value(server, "minecraft:oak_planks"));      // 4 / 4
        assertEquals(1, value(server, "minecraft:stick"));           // 2 / 4, floored at 1
        assertEquals(8, value(server, "minecraft:chest"));
        assertEquals(32, value(server, "minecraft:iron_pickaxe"));   // 3 x 10 + 2 x 1
        assertEquals(1, value(server, "minecraft:iron_nugget"));     // 10 / 9
        // Dried kelp and its block lead back to each other: the cycle is cut with the heuristic's 10.
        assertEquals(9, value(server, "minecraft:dried_kelp_block"));   // 9 x (10 / 9)
        assertEquals(10, value(server, "minecraft:dried_kelp"));        // (9 x 10) / 9

        // Past depth 5 the chain stops at the heuristic instead of reaching the diamond.
        String[] chain = {"book", "paper", "feather", "string", "compass", "clock", "white_dye"};
        // Each added recipe makes one item from one of the next, so a value passes up the chain
        // unchanged. From feather, the diamond is five steps away (string, compass, clock,
        // white_dye, diamond) and its 2000 arrives; from book it is seven steps, and the lookup
        // gives 10.
        for (int i = 0; i < chain.length - 1; i++) server.server.getRecipeManager().add(chain[i], 1, chain[i + 1]);
        server.server.getRecipeManager().add("white_dye", 1, "diamond");
        assertEquals(10, value(server, "minecraft:book"));
        assertEquals(2000, value(server, "minecraft:feather"));
    }

    @Test
    void heuristicKeywordsToolsRarityAndEnchantments() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        assertEquals(10, value(server, "minecraft:white_dye"));
        assertEquals(100, value(server, "minecraft:emerald_block"));
        assertEquals(50, value(server, "minecraft:iron_sword"));       // "iron" is 10, raised like the default
        // Wooden, stone and iron tools all land on 50 whatever their material's own value, while
        // the diamond sword keeps the diamond's 2000.
        assertEquals(50, value(server, "minecraft:wooden_sword"));
        assertEquals(2000, value(server, "minecraft:diamond_sword"));
        assertEquals(50, value(server, "minecraft:stone_shovel"));
        assertEquals(100, value(server, "minecraft:leather_helmet"));
        assertEquals(80, value(server, "minecraft:golden_boots"));
        assertEquals(30, value(server, "minecraft:heart_of_the_sea"));  // uncommon x3
        assertEquals(100, value(server, "minecraft:music_disc_cat"));   // rare x10
        assertEquals(500, value(server, "minecraft:mace"));             // epic x50
        assertEquals(4000, value(server, "minecraft:enchanted_golden_apple")); // "gold" 80, epic x50
        ItemStack enchanted = stack("minecraft:diamond_sword", 1);
        // Sharpness 3 lifts the sword from its plain 2000 to 3500, an added 1500.
        enchanted.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of("minecraft:sharpness", 3)));
        assertEquals(3500, FairValueRegistry.getFairValue(enchanted, server.level()));
        // Value scales with the stack: three diamonds at 2000 each.
        assertEquals(6000, FairValueRegistry.getFairValue(stack("minecraft:diamond", 3), server.level()));
    }

    @Test
    void coinValues() {
        // Copper starts at 1 and each coin is worth ten of the one before, so five gold coins give
        // 5 × 100 = 500.
        String[] coins = {"copper", "iron", "gold", "emerald", "diamond", "netherite"};
        long worth = 1;
        for (String coin : coins) {
            assertEquals(5 * worth, FairValueRegistry.getCoinValue(stack("lightmanscurrency:coin_" + coin, 5)));
            worth *= 10;
        }
        // A stack that is not a coin gives 0, even though a diamond has a fair value of 2000.
        assertEquals(0, FairValueRegistry.getCoinValue(stack("minecraft:diamond", 5)));
    }
}
