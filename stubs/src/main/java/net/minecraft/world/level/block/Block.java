// Stand-in for a Minecraft block: air, a liquid or a solid cube, with one block state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public enum Kind { AIR, LIQUID, SOLID }

    private final BlockState defaultState;

    public Block(Kind kind) { this.defaultState = new BlockState(this, kind); }

    public BlockState defaultBlockState() { return defaultState; }
}
