// Stand-in for FTB Chunks' api entry point: the claim manager.
package dev.ftb.mods.ftbchunks.api;

public class FTBChunksAPI {
    private static final ClaimedChunkManager MANAGER = new ClaimedChunkManager();

    public static ClaimedChunkManager getManager() { return MANAGER; }
}
