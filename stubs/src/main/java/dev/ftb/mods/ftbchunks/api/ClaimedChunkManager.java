// Stand-in for FTB Chunks' claim manager: chunks (packed chunk positions) claimed by teams.
package dev.ftb.mods.ftbchunks.api;

import java.util.HashMap;
import java.util.Map;

public class ClaimedChunkManager {
    private final Map<Long, ClaimedChunk> claims = new HashMap<>();

    public ClaimedChunk getChunk(long chunkPos) { return claims.get(chunkPos); }

    public void claim(long chunkPos, String team) { claims.put(chunkPos, new ClaimedChunk(team)); }
}
