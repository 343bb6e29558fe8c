// Stand-in for a Minecraft server level: the level with its server, saved data and chunk source.
package net.minecraft.server.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, CompoundTag saved) {
        super(server, dimension);
        this.dataStorage = new DimensionDataStorage(saved.getCompound("Data"));
        load(saved);
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }

    /**
     * Sends nothing and returns count, unlike Minecraft, which returns how many players the
     * particles were sent to.
     */
    public int sendParticles(Object particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }

    @Override
    public CompoundTag save(CompoundTag tag) {
        super.save(tag);
        tag.put("Data", dataStorage.save());
        return tag;
    }
}
