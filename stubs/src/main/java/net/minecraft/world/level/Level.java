// Stand-in for a Minecraft level: a flat world (stone below y=64, air above, unless a block was set),
// block entities by position, entities and players, game and day time. A chunk counts as loaded only
// within VIEW_DISTANCE chunks of a player, and entities tick only in loaded chunks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.parse("overworld"));
    public static final ResourceKey<Level> NETHER = new ResourceKey<>(ResourceLocation.parse("the_nether"));
    public static final int VIEW_DISTANCE = 4;

    public final boolean isClientSide;
    protected final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private long gameTime, dayTime;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
        // Fixed to false, so every stub level acts as a server level; vanilla sets it to true on
        // the client.
        this.isClientSide = false;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public RecipeManager getRecipeManager() { return server.getRecipeManager(); }
    /**
     * Always the empty registry access here, not the game's registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }
    public List<Player> players() { return players; }
    public List<Entity> getEntities() { return entities; }
    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    public boolean hasChunk(int x, int z) {
        for (Player p : players) {
            BlockPos pos = p.blockPosition();
            if (Math.abs((pos.getX() >> 4) - x) <= VIEW_DISTANCE && Math.abs((pos.getZ() >> 4) - z) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    /**
     * Builds a new view on each call instead of returning a loaded chunk as vanilla does.
     */
    public LevelChunk getChunk(int x, int z) { return new LevelChunk(this, x, z); }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : (pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /** Sets the block and replaces the block entity at pos with the new block's own, if it has one. */
    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(pos, state);
            be.setLevel(this);
            blockEntities.put(pos, be);
        }
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(area)) found.add(type.cast(e));
        }
        return found;
    }

    /**
     * creativeOnly is ignored and no player is skipped for game mode, whereas vanilla leaves out
     * spectators, and creative players when the flag is true.
     */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativeOnly) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players) {
            double d = p.distanceToSqr(x, y, z);
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
    }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
    /**
     * Sounds and particles are dropped here, unlike vanilla.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void addParticle(Object particle, double x, double y, double z, double dx, double dy, double dz) {}

    /** One tick: time advances, then every entity in a loaded chunk ticks and discarded ones leave. */
    public void tick() {
        gameTime++;
        dayTime++;
        // Only entities tick here; vanilla also ticks block entities.
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved() && hasChunkAt(e.blockPosition())) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    public CompoundTag save(CompoundTag tag) {
        tag.putLong("GameTime", gameTime);
        tag.putLong("DayTime", dayTime);
        ListTag blockList = new ListTag(), beList = new ListTag(), entityList = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag b = new CompoundTag();
            b.putInt("x", pos.getX());
            b.putInt("y", pos.getY());
            b.putInt("z", pos.getZ());
            b.putString("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            blockList.add(b);
        });
        blockEntities.values().forEach(be -> beList.add(be.saveWithFullMetadata(registryAccess())));
        for (Entity e : entities) {
            CompoundTag t = e.saveWithoutId(new CompoundTag());
            t.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
            entityList.add(t);
        }
        tag.put("Blocks", blockList);
        tag.put("BlockEntities", beList);
        tag.put("Entities", entityList);
        return tag;
    }

    public void load(CompoundTag tag) {
        gameTime = tag.getLong("GameTime");
        dayTime = tag.getLong("DayTime");
        ListTag blockList = tag.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag b = blockList.getCompound(i);
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(b.getString("id")));
            // Each block comes back in its default state only.
            setBlock(new BlockPos(b.getInt("x"), b.getInt("y"), b.getInt("z")), block.defaultBlockState());
        }
        ListTag beList = tag.getList("BlockEntities", Tag.TAG_COMPOUND);
        for (int i = 0; i < beList.size(); i++) {
            CompoundTag t = beList.getCompound(i);
            BlockEntity be = getBlockEntity(new BlockPos(t.getInt("x"), t.getInt("y"), t.getInt("z")));
            if (be != null) be.loadWithComponents(t, registryAccess());
        }
        ListTag entityList = tag.getList("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entityList.size(); i++) {
            CompoundTag t = entityList.getCompound(i);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(t.getString("id")));
            if (type == null) continue;
            Entity e = type.create(this);
            e.load(t);
            entities.add(e);
        }
    }
}
