// Stand-in for Minecraft's server chunk source: answers which chunks are loaded, as its level does.
package net.minecraft.server.level;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    public boolean hasChunk(int x, int z) { return level.hasChunk(x, z); }
}
