// Stand-in for FTB Chunks' claim manager: chunks (dimension and packed chunk position) claimed by teams.
package dev.ftb.mods.ftbchunks.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClaimedChunkManager {
    private final Map<ResourceKey<Level>, Map<Long, ClaimedChunk>> claims = new HashMap<>();

    public ClaimedChunk getChunk(ResourceKey<Level> dimension, long chunkPos) { return claims.getOrDefault(dimension, Map.of()).get(chunkPos); }

    public void claim(ResourceKey<Level> dimension, long chunkPos, String team) {
        claims.computeIfAbsent(dimension, d -> new HashMap<>()).put(chunkPos, new ClaimedChunk(team));
    }
}
