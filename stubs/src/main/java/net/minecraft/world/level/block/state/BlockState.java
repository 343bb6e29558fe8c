// Stand-in for a Minecraft block state: the physical answers of its block's kind.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Block.Kind kind;

    public BlockState(Block block, Block.Kind kind) {
        this.block = block;
        this.kind = kind;
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return kind == Block.Kind.AIR; }
    public boolean liquid() { return kind == Block.Kind.LIQUID; }
    public boolean blocksMotion() { return kind == Block.Kind.SOLID; }
    /**
     * Here every solid block is sturdy on each face and conducts redstone; vanilla decides per
     * block.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return blocksMotion(); }
    public boolean isRedstoneConductor(Level level, BlockPos pos) { return blocksMotion(); }
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return blocksMotion() ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
}
