// Stand-in for FTB Chunks' api entry point: the claim manager, there only while a server runs.
package dev.ftb.mods.ftbchunks.api;

import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class FTBChunksAPI {
    private static final ClaimedChunkManager MANAGER = new ClaimedChunkManager();

    public static ClaimedChunkManager getManager() { return ServerLifecycleHooks.getCurrentServer() == null ? null : MANAGER; }
}
