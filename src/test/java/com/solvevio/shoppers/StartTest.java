/*
 * Checks startup and command handling. Booting must register the shopper entity type with its
 * default attributes and read the TOML config, clamping out-of-range values and writing missing
 * keys. It must also register the /shoppers commands. Mistyped commands and a source without
 * permission must run nothing.
 */
package com.solvevio.shoppers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.solvevio.shoppers.config.ShoppersConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ServerLauncher;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void bootRegistersTheShopperReadsTheConfigAndRegistersCommands() throws Exception {
        // The spawnRate and overpriceMultiplier values lie outside their allowed ranges and are
        // expected back clamped.
        ServerLauncher server = TestServer.boot(dir, "maxShoppers = 7", "spawnRate = 5", "overpriceMultiplier = 500.0", "[tycoon]", "spawnWeight = 9");
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("shoppers:shopper"));
        assertSame(ShoppersMod.SHOPPER.get(), type);
        assertEquals(0.5, DefaultAttributes.getSupplier(type).getValue(Attributes.MOVEMENT_SPEED));
        assertEquals(48.0, DefaultAttributes.getSupplier(type).getValue(Attributes.FOLLOW_RANGE));
        assertEquals(7, ShoppersConfig.MAX_SHOPPERS.get());
        assertEquals(9, ShoppersConfig.TYCOON_SPAWN_WEIGHT.get());
        // Out-of-range values are clamped to the spec's range.
        assertEquals(20, ShoppersConfig.SPAWN_RATE.get());
        assertEquals(100.0, ShoppersConfig.OVERPRICE_MULTIPLIER.get());
        // Keys the file lacked are written with their defaults.
        assertTrue(Files.readString(dir.resolve("config/shoppers-common.toml")).contains("simulatorTickRate = 1200"));
        // The value command reports the diamond's fair value of 2000 copper.
        assertEquals(List.of("Fair Market Value of minecraft:diamond is: 2000 Copper units."), server.run("/shoppers value get minecraft:diamond"));
    }

    @Test
    void mistypedOrUnpermittedCommandsRunNothing() throws Exception {
        ServerLauncher server = TestServer.boot(dir);
        assertTrue(server.run("/shopers spawn citizen").get(0).startsWith("Unknown or incomplete command"));
        // spawn with neither a class nor force is incomplete.
        assertTrue(server.run("/shoppers spawn").get(0).startsWith("Unknown or incomplete command"));
        List<String> out = new ArrayList<>();
        // A source at permission level 0 whose feedback lines go into out.
        CommandSourceStack guest = new CommandSourceStack(server.level(), server.player.position(), 0, out::add);
        // The dispatcher throws for the level-0 source, and afterwards no shopper exists and no
        // feedback was sent.
        assertThrows(CommandSyntaxException.class, () -> server.dispatcher.execute("shoppers spawn citizen", guest));
        assertEquals(0, TestServer.shoppers(server).size());
        assertEquals(List.of(), out);
    }
}
