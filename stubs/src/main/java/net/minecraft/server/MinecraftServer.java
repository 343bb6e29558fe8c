// Stand-in for the Minecraft server: the overworld and the nether, the recipes, and the world folder
// each level is loaded from and saved to.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Path worldDir;
    private final RecipeManager recipeManager = new RecipeManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        // Only the overworld and the nether are made here, unlike Minecraft, which also loads the
        // end and any datapack dimensions.
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER)) {
            try {
                Path file = levelFile(key);
                levels.put(key, new ServerLevel(this, key, Files.exists(file) ? NbtIo.read(file) : new CompoundTag()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private Path levelFile(ResourceKey<Level> key) { return worldDir.resolve(key.location().getPath() + ".dat"); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }
    public RecipeManager getRecipeManager() { return recipeManager; }

    public void saveAll() throws IOException {
        for (ServerLevel level : levels.values()) NbtIo.write(level.save(new CompoundTag()), levelFile(level.dimension()));
    }
}
