// Stand-in for Minecraft's collision shape: a full block or nothing.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(), BLOCK = new VoxelShape();

    public boolean isEmpty() { return this == EMPTY; }
}
