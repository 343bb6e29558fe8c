/*
 * Spawns shopper entities near registered shops on a timed schedule. tick, called with a server
 * level, derives a check interval and a per-shop cap from the time of day. On matching game ticks
 * it walks the shops registered with VirtualShoppingSimulator and drops those whose block no
 * longer looks like a trader. Wherever fewer shoppers than the cap are near a shop, it calls
 * attemptSpawnShopper, which tries a random ring around the shop, then a close grid, then the area
 * around the nearest player; trySpawnAt checks floor and headroom and adds the entity.
 */
package com.solvevio.shoppers.economy;

import com.solvevio.shoppers.config.ShoppersConfig;
import com.solvevio.shoppers.entity.ShopperEntity;

import io.github.lightman314.lightmanscurrency.api.traders.blockentity.TraderBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ShopperSpawnsHandler {

    public static void tick(ServerLevel level) {
        if (level.isClientSide) return;

        // Day time wraps every 24000 ticks. The windows are morning 1000–4000, evening 9000–12000
        // and night 13000–23000, edges included; all other times use the base settings.
        long timeOfDay = level.getDayTime() % 24000L;
        boolean isMorningRush = timeOfDay >= 1000L && timeOfDay <= 4000L;
        boolean isEveningRush = timeOfDay >= 9000L && timeOfDay <= 12000L;
        boolean isNight = timeOfDay >= 13000L && timeOfDay <= 23000L;

        // Settings from config
        int baseRate = Math.min(100, ShoppersConfig.SPAWN_RATE.get()); // interval in ticks
        // The configured interval is capped at 100 ticks before the time-of-day adjustments.
        int rate = baseRate;
        int maxShoppers = ShoppersConfig.MAX_SHOPPERS.get();

        // Apply day-based multipliers
        if (isNight) {
            // With a base of 40 ticks, night spawns are checked every 160 ticks and the cap drops
            // to one shopper per shop.
            rate = baseRate * 4; // 4x slower at night
            maxShoppers = 1; // limit to 1 shopper near each shop
        } else if (isMorningRush || isEveningRush) {
            // With a base of 100, rush hours check every 50 ticks; with a base of 30, halving
            // gives 15, which is raised to 20.
            rate = Math.max(20, baseRate / 2); // 2x faster, but cap interval at 20 ticks (1 second)
            // The cast truncates: a cap of 3 becomes 4, a cap of 4 becomes 6.
            maxShoppers = (int) (maxShoppers * 1.5); // raise limit
        }

        // Only evaluate spawns on specific tick intervals
        if (level.getGameTime() % rate != 0) return;

        RandomSource rand = level.getRandom();

        // If night, only 20% chance to spawn a shopper
        if (isNight && rand.nextInt(5) != 0) {
            return;
        }

        // With no shops registered, no spawning and no cleanup happen this round.
        Set<BlockPos> registeredShops = VirtualShoppingSimulator.getRegisteredShops(level);
        if (registeredShops.isEmpty()) return;

        // The loop walks a copy and only collects invalid positions, and unregisterShop runs after
        // the loop ends, so changes to the registered set cannot disturb the iteration.
        List<BlockPos> shopsCopy = new ArrayList<>(registeredShops);
        List<BlockPos> invalidShops = new ArrayList<>();

        for (BlockPos shopPos : shopsCopy) {
            // Skip shops in unloaded chunks
            if (!level.hasChunkAt(shopPos)) continue;

            // Shops in unloaded chunks were skipped just above and stay registered; they are
            // checked on a later round once their chunk is loaded.
            BlockState state = level.getBlockState(shopPos);
            
            // A shop is valid if its block matches by keyword OR it has a TraderBlockEntity.

            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            String name = id.toString();
            // The name test only accepts blocks in the lightmanscurrency namespace whose id
            // contains one of the listed words.
            boolean isTrader = name.startsWith("lightmanscurrency:") && (
                    name.contains("vending") || name.contains("shelf") || 
                    name.contains("freezer") || name.contains("fridge") || 
                    name.contains("display") || name.contains("case") || 
                    name.contains("bookshelf") || name.contains("card") || 
                    name.contains("armor") || name.contains("armour") || 
                    name.contains("gacha") || name.contains("slot") || 
                    name.contains("atm") || name.contains("auction")
            );

            // If block matches or has a TraderBlockEntity we keep it; else remove
            if (!isTrader) {
                // A block that fails the name test is still kept if its block entity is a
                // TraderBlockEntity; otherwise it is queued for removal.
                if (!(level.getBlockEntity(shopPos) instanceof TraderBlockEntity)) {
                    invalidShops.add(shopPos);
                    continue;
                }
            }

            // Quick check for nearby shoppers to avoid overloading the area
            AABB area = new AABB(shopPos).inflate(48);
            // The box is the shop block grown by 48 in every direction, a cube 97 blocks wide; a
            // shop at or above its cap is skipped.
            List<ShopperEntity> shoppers = level.getEntitiesOfClass(ShopperEntity.class, area);
            if (shoppers.size() >= maxShoppers) continue;

            boolean forceSpawn = shoppers.isEmpty();

            // guarantee spawn attempt
            attemptSpawnShopper(level, shopPos, forceSpawn);
        }

        for (BlockPos invalid : invalidShops) {
            VirtualShoppingSimulator.unregisterShop(level, invalid);
        }
    }

    /**
     * Tries three placement strategies in order and returns true at the first successful spawn,
     * false if all fail; every candidate goes through trySpawnAt.
     */
    public static boolean attemptSpawnShopper(ServerLevel level, BlockPos shopPos, boolean force) {
        RandomSource rand = level.getRandom();
        
        double minRad = 4.0;
        // The outer radius is at least 16 whatever the config says, and the inner radius is fixed
        // at 4.
        double maxRad = Math.max(16.0, ShoppersConfig.SPAWN_RADIUS_MAX.get());

        // Attempt 1: Randomized spawn in configured radius range
        for (int attempt = 0; attempt < 40; attempt++) {
            // Radius is uniform between the two bounds and the angle uniform around the shop; for
            // example, radius 10 at angle 0 gives dx 10 and dz 0, and the int casts truncate
            // toward zero.
            double radius = minRad + rand.nextDouble() * (maxRad - minRad);
            double angle = rand.nextDouble() * 2 * Math.PI;

            int dx = (int) (radius * Math.cos(angle));
            int dz = (int) (radius * Math.sin(angle));

            // Each column is scanned from 8 above to 8 below the shop's height, so the highest
            // valid spot in the column wins; 40 columns give up to 680 tries.
            for (int dy = 8; dy >= -8; dy--) {
                BlockPos candidate = shopPos.offset(dx, dy, dz);
                if (trySpawnAt(level, candidate, shopPos)) {
                    return true;
                }
            }
        }

        // Attempt 2: Fallback Grid search close to shop
        for (int x = -3; x <= 3; x++) {
            // The fallback grid covers a 7 by 7 area minus the shop's own column, which makes 48
            // columns of 7 heights each, again scanned top down.
            for (int z = -3; z <= 3; z++) {
                if (x == 0 && z == 0) continue;
                for (int y = 3; y >= -3; y--) {
                    BlockPos candidate = shopPos.offset(x, y, z);
                    if (trySpawnAt(level, candidate, shopPos)) {
                        return true;
                    }
                }
            }
        }

        // Attempt 3: Player-centered spawn fallback
        Player nearestPlayer = level.getNearestPlayer(shopPos.getX() + 0.5, shopPos.getY() + 0.5, shopPos.getZ() + 0.5, 48, false);
        // The last resort searches a 9 by 9 by 5 box around the nearest player within 48 blocks of
        // the shop centre.
        if (nearestPlayer != null) {
            BlockPos playerPos = nearestPlayer.blockPosition();
            for (int x = -4; x <= 4; x++) {
                for (int z = -4; z <= 4; z++) {
                    for (int y = 2; y >= -2; y--) {
                        BlockPos candidate = playerPos.offset(x, y, z);
                        if (trySpawnAt(level, candidate, shopPos)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Treats the candidate as the shopper's feet position and spawns there if it fits; a candidate
     * in an unloaded chunk is rejected before any block is read.
     */
    private static boolean trySpawnAt(ServerLevel level, BlockPos candidate, BlockPos shopPos) {
        if (!level.hasChunkAt(candidate)) return false;

        // The block below must be ground: not air or liquid, and either sturdy on top,
        // motion-blocking or a redstone conductor. The feet and head blocks must have no
        // collision, and the feet block must hold no liquid, which gives two blocks of headroom.
        BlockPos ground = candidate.below();
        BlockState groundState = level.getBlockState(ground);
        BlockState posState = level.getBlockState(candidate);
        BlockState headState = level.getBlockState(candidate.above());

        // Check valid floor
        boolean groundValid = !groundState.isAir() && !groundState.liquid() &&
                (groundState.isFaceSturdy(level, ground, Direction.UP) || groundState.blocksMotion() || groundState.isRedstoneConductor(level, ground));

        // Check open air for entity
        boolean spaceValid = posState.getCollisionShape(level, candidate).isEmpty() &&
                headState.getCollisionShape(level, candidate.above()).isEmpty() &&
                !posState.liquid();

        if (groundValid && spaceValid) {
            // The shopper type is looked up by its registry id and cast for the ShopperEntity
            // constructor.
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("shoppers:shopper"));
            if (type != null) {
                @SuppressWarnings("unchecked")
                ShopperEntity shopper = new ShopperEntity((EntityType<? extends AbstractVillager>) type, level);
                // Move to the candidate block center
                shopper.moveTo(candidate.getX() + 0.5, candidate.getY(), candidate.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0f);
                // finalizeSpawn runs with spawn type EVENT before addFreshEntity puts the shopper
                // into the level.
                shopper.finalizeSpawn(level, level.getCurrentDifficultyAt(candidate), MobSpawnType.EVENT, null);
                level.addFreshEntity(shopper);
                // The log names the shop the spawn serves; with the player fallback, that shop can
                // be far from where the shopper was placed.
                System.out.println("[Shoppers] ✅ GUARANTEED SPAWN SUCCESS: Customer " + shopper.getShopperClass().getDisplayName() + " spawned for shop at " + shopPos + " (placed at " + candidate + ")");
                return true;
            }
        }
        return false;
    }

}
