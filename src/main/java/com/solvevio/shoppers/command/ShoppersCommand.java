/*
 * Builds the /shoppers admin command, usable only from permission level 2 up. Its subcommands
 * force spawns at registered shops near the caller, spawn a shopper of a chosen class at the
 * caller's position, run one simulator tick on demand, and read or set an item's worth in copper
 * units. Reads go through FairValueRegistry, while writes go to the per-level ShoppersWorldData
 * custom price table, keyed by the item's registry id string.
 */
package com.solvevio.shoppers.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.solvevio.shoppers.economy.FairValueRegistry;
import com.solvevio.shoppers.economy.ShopperSpawnsHandler;
import com.solvevio.shoppers.economy.ShoppersWorldData;
import com.solvevio.shoppers.economy.VirtualShoppingSimulator;
import com.solvevio.shoppers.entity.ShopperClass;
import com.solvevio.shoppers.entity.ShopperEntity;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;

public class ShoppersCommand {
    /**
     * Called from the game-bus command registration event; buildContext lets the item arguments
     * parse registry-backed items.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        LiteralArgumentBuilder<CommandSourceStack> builder = Commands.literal("shoppers")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("spawn")
                        .then(Commands.literal("force")
                                .executes(context -> {
                                    CommandSourceStack source = context.getSource();
                                    ServerLevel level = source.getLevel();
                                    BlockPos sourcePos = BlockPos.containing(source.getPosition());
                                    int count = 0;
                                    int shopsFound = 0;
                                    for (BlockPos shopPos : VirtualShoppingSimulator.getRegisteredShops(level)) {
                                        // closerThan is a strict test on the straight-line
                                        // distance between block positions, so a shop exactly 64
                                        // blocks away is skipped.
                                        if (shopPos.closerThan(sourcePos, 64.0)) {
                                            shopsFound++;
                                            boolean spawned = ShopperSpawnsHandler.attemptSpawnShopper(level, shopPos, true);
                                            if (spawned) {
                                                count++;
                                            }
                                        }
                                    }
                                    // The counters are copied into locals that never change
                                    // because the message supplier lambda cannot capture count and
                                    // shopsFound, which are reassigned in the loop.
                                    int spawnedCount = count;
                                    int totalShops = shopsFound;
                                    source.sendSuccess(() -> Component.literal("[Shoppers] Forced spawn check complete! Found " + totalShops + " nearby shop(s), spawned " + spawnedCount + " customer(s)."), true);
                                    return 1;
                                })
                        )
                        .then(Commands.argument("class", StringArgumentType.word())
                                .suggests((context, suggestionsBuilder) -> {
                                    for (ShopperClass sClass : ShopperClass.values()) {
                                        suggestionsBuilder.suggest(sClass.name().toLowerCase());
                                    }
                                    return suggestionsBuilder.buildFuture();
                                })
                                .executes(context -> {
                                    CommandSourceStack source = context.getSource();
                                    String className = StringArgumentType.getString(context, "class");
                                    ShopperClass sClass;
                                    try {
                                        // valueOf throws IllegalArgumentException for a word that
                                        // matches no constant, and returning 0 then marks the
                                        // command as failed.
                                        sClass = ShopperClass.valueOf(className.toUpperCase());
                                    } catch (IllegalArgumentException e) {
                                        source.sendFailure(Component.literal("Invalid shopper class! Use tycoon, merchant, citizen, or peasant."));
                                        return 0;
                                    }

                                    ServerLevel level = source.getLevel();
                                    // Looks up shoppers:shopper by id, which is the same
                                    // registration that SHOPPER holds.
                                    ShopperEntity shopper = new ShopperEntity(
                                            (EntityType<ShopperEntity>) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("shoppers:shopper")),
                                            level
                                    );
                                    shopper.moveTo(source.getPosition());
                                    shopper.finalizeSpawn(level, level.getCurrentDifficultyAt(shopper.blockPosition()), MobSpawnType.COMMAND, null);
                                    // The class is set after finalizeSpawn and before the entity
                                    // joins the level, so the chosen class is the last one
                                    // written.
                                    shopper.setShopperClass(sClass); // Override with specific class
                                    level.addFreshEntity(shopper);

                                    source.sendSuccess(() -> Component.literal("Successfully spawned a " + sClass.getDisplayName() + " shopper!"), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.literal("simulator")
                        .then(Commands.literal("trigger")
                                .executes(context -> {
                                    CommandSourceStack source = context.getSource();
                                    ServerLevel level = source.getLevel();
                                    // Runs the same simulator tick as the level tick handler, but
                                    // immediately and outside the configured rate; auction bidding
                                    // is not run by this command.
                                    source.sendSuccess(() -> Component.literal("Forcing a background economic simulation tick in unloaded chunks..."), true);
                                    VirtualShoppingSimulator.tickSimulator(level);
                                    source.sendSuccess(() -> Component.literal("Simulation complete. Check console logs for transaction records."), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.literal("value")
                        .then(Commands.literal("get")
                                .then(Commands.argument("item", ItemArgument.item(buildContext))
                                        .executes(context -> {
                                            CommandSourceStack source = context.getSource();
                                            ItemInput input = ItemArgument.getItem(context, "item");
                                            // Builds a one-item stack without a stack size check;
                                            // the worth returned is for that single item.
                                            ItemStack stack = input.createItemStack(1, false);
                                            long fairValue = FairValueRegistry.getFairValue(stack, source.getLevel());
                                            String name = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                                            // Passing false keeps the lookup result out of the
                                            // admin broadcast, whereas the spawn, trigger and set
                                            // replies pass true.
                                            source.sendSuccess(() -> Component.literal("Fair Market Value of " + name + " is: " + fairValue + " Copper units."), false);
                                            return 1;
                                        })
                                )
                        )
                        .then(Commands.literal("set")
                                .then(Commands.argument("item", ItemArgument.item(buildContext))
                                        .then(Commands.argument("copper_worth", LongArgumentType.longArg(1))
                                                .executes(context -> {
                                                    CommandSourceStack source = context.getSource();
                                                    ItemInput input = ItemArgument.getItem(context, "item");
                                                    ItemStack stack = input.createItemStack(1, false);
                                                    // longArg(1) rejects worths below 1 before this
                                                    // handler runs.
                                                    long worth = LongArgumentType.getLong(context, "copper_worth");
                                                    String name = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                                                    // Keyed only by registry id, e.g. minecraft:diamond,
                                                    // so any components parsed with the item argument
                                                    // are not part of the stored key.
                                                    ShoppersWorldData.get(source.getLevel()).setCustomPrice(name, worth);
                                                    source.sendSuccess(() -> Component.literal("Successfully set custom worth of " + name + " to " + worth + " Copper units!"), true);
                                                    return 1;
                                                })
                                        )
                                )
                        )
                        .then(Commands.argument("item", ItemArgument.item(buildContext))
                                .executes(context -> {
                                    CommandSourceStack source = context.getSource();
                                    ItemInput input = ItemArgument.getItem(context, "item");
                                    ItemStack stack = input.createItemStack(1, false);
                                    long fairValue = FairValueRegistry.getFairValue(stack, source.getLevel());
                                    String name = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                                    source.sendSuccess(() -> Component.literal("Fair Market Value of " + name + " is: " + fairValue + " Copper units."), false);
                                    return 1;
                                })
                        )
                );

        dispatcher.register(builder);
    }
}
