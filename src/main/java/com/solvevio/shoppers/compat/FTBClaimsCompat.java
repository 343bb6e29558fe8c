package com.solvevio.shoppers.compat;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Compatibility helper for FTB Chunks team claim checks.
 *
 * Uses reflection so the mod can compile without FTB Chunks present at dev time.
 * If FTB Chunks is not installed, isClaimed() always returns false (wilderness assumed).
 */
public final class FTBClaimsCompat {

    private FTBClaimsCompat() {}

    /**
     * Resolved on the first isLoaded() call; later calls return the cached answer without
     * repeating the class lookup.
     */
    private static int ftbPresent = -1; // -1=unknown, 0=no, 1=yes
    private static Method methodGetManager;
    private static Method methodGetChunkData;
    private static Method methodGetTeamData;
    private static boolean reflectionInitialized = false;

    /**
     * Returns true if FTB Chunks API is on the classpath.
     */
    public static boolean isLoaded() {
        if (ftbPresent != -1) return ftbPresent == 1;
        try {
            Class.forName("dev.ftb.mods.ftbchunks.api.FTBChunksAPI");
            ftbPresent = 1;
        } catch (ClassNotFoundException e) {
            ftbPresent = 0;
        }
        return ftbPresent == 1;
    }

    /**
     * Returns true if the chunk at the given positions is claimed by any team.
     * Returns false (wilderness) if FTB Chunks is absent or the lookup fails.
     */
    public static boolean isClaimed(ServerLevel level, BlockPos pos) {
        if (!isLoaded()) return false;
        try {
            return checkClaimedReflective(level, pos);
        } catch (Exception e) {
            // Reflection failed — safe fallback to wilderness
            return false;
        }
    }

    private static boolean checkClaimedReflective(ServerLevel level, BlockPos pos) throws Exception {
        initReflection();

        // FTBChunksAPI.getManager()
        Object manager = methodGetManager.invoke(null);
        if (manager == null) return false;

        // getChunk(dimension, long chunkPosPacked) or getChunkData(dimension, long chunkPosPacked)
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;

        Object claimedChunk = null;
        if (methodGetChunkData != null) {
            // Packed long chunk position variant, looked up in this level's dimension
            long chunkKey = ChunkPos.asLong(chunkX, chunkZ);
            claimedChunk = methodGetChunkData.invoke(manager, level.dimension(), chunkKey);
        }

        if (claimedChunk == null) return false;

        // ClaimedChunk.getTeamData() returns non-null if claimed
        if (methodGetTeamData != null) {
            Object teamData = methodGetTeamData.invoke(claimedChunk);
            return teamData != null;
        }

        return true; // found chunk data but no team data accessor — treat as claimed
    }

    private static synchronized void initReflection() throws Exception {
        if (reflectionInitialized) return;
        // Set before any lookup, so initialization runs once even if it throws; a later call then
        // invokes a null Method, which throws and isClaimed reports wilderness.
        reflectionInitialized = true;

        Class<?> apiClass = Class.forName("dev.ftb.mods.ftbchunks.api.FTBChunksAPI");

        // Try getManager() first, fall back to api()
        try {
            methodGetManager = apiClass.getMethod("getManager");
        } catch (NoSuchMethodException e) {
            try {
                methodGetManager = apiClass.getMethod("api");
            } catch (NoSuchMethodException e2) {
                throw new Exception("FTBChunksAPI: cannot find getManager() or api() method", e2);
            }
        }

        Object manager = methodGetManager.invoke(null);
        // Without a manager yet (e.g. during server startup) the chunk accessor cannot be resolved,
        // so initialization runs again on the next call.
        if (manager == null) {
            reflectionInitialized = false;
            return;
        }

        Class<?> managerClass = manager.getClass();

        // Look for getChunk(dimension, long) or getChunkData(dimension, long) on the manager
        for (Method m : managerClass.getMethods()) {
            String n = m.getName();
            Class<?>[] params = m.getParameterTypes();
            // The first public method named getChunk or getChunkData taking a dimension key and a
            // long wins; getMethods() has no fixed order, so either may be picked if both exist.
            if ((n.equals("getChunk") || n.equals("getChunkData")) && params.length == 2 && params[0] == ResourceKey.class && params[1] == long.class) {
                methodGetChunkData = m;
                break;
            }
        }

        // ClaimedChunk.getTeamData()
        try {
            Class<?> claimedChunkClass = Class.forName("dev.ftb.mods.ftbchunks.api.ClaimedChunk");
            methodGetTeamData = claimedChunkClass.getMethod("getTeamData");
        } catch (Exception ignored) {
            // Optional — isClaimed will still work via methodGetChunkData != null
        }
    }
}
