// Stand-in for Minecraft's block list: air, water, stone, and the solid blocks behind block items.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Blocks {
    public static final Block AIR = register("air", new Block(Block.Kind.AIR));
    public static final Block WATER = register("water", new Block(Block.Kind.LIQUID));
    public static final Block STONE = solid("stone");

    public static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.parse(id), block);
    }

    /** The solid block of that id, registered on first use. */
    public static Block solid(String id) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
        return block != null ? block : register(id, new Block(Block.Kind.SOLID));
    }
}
