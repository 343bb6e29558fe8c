// Stand-in for a loaded chunk: a 16x16 column's view of its level's block entities.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    private final int x, z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    /**
     * Returns a fresh copied map, where vanilla returns the chunk's own map.
     */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> inChunk = new LinkedHashMap<>();
        level.blockEntities().forEach((pos, be) -> {
            if (pos.getX() >> 4 == x && pos.getZ() >> 4 == z) inChunk.put(pos, be);
        });
        return inChunk;
    }
}
