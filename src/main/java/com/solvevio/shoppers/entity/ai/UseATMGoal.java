package com.solvevio.shoppers.entity.ai;

import com.solvevio.shoppers.economy.VirtualShoppingSimulator;
import com.solvevio.shoppers.entity.ShopperEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * AI Goal that makes Shoppers walk to a nearby ATM and use it,
 * adjusting their coins according to their class.
 */
public class UseATMGoal extends Goal {
    /**
     * The hasATMGoal flag on the shopper is shared with GambleGoal. Setting it here keeps gambling
     * off until this visit finishes.
     */
    private final ShopperEntity shopper;
    private BlockPos atmPos;
    private int interactionTimer = 0;
    private int searchAttempts = 0;
    private int pathfindCooldown = 0;
    private int walkTimer = 0;

    public UseATMGoal(ShopperEntity shopper) {
        this.shopper = shopper;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (shopper.level().isClientSide) return false;

        // Use the ATM if one was requested,
        // OR they have almost no money left (10% chance),
        // OR it's a rare random spontaneous visit (1/1000 chance)
        boolean wantsATM = shopper.getHasATMGoal() || 
                          (shopper.getWalletValueInCopper() < 500 && shopper.getRandom().nextInt(10) == 0) ||
                          (shopper.getRandom().nextInt(1000) == 0); // Very rare spontaneous economic activity

        if (!wantsATM) return false;

        if (shopper.level() instanceof ServerLevel serverLevel) {
            BlockPos shopperPos = shopper.blockPosition();
            List<BlockPos> availableATMs = new ArrayList<>();

            List<BlockPos> shopsCopy = new ArrayList<>(VirtualShoppingSimulator.getRegisteredShops(serverLevel));
            for (BlockPos p : shopsCopy) {
                if (serverLevel.hasChunkAt(p)) {
                    BlockState state = serverLevel.getBlockState(p);
                    String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
                    if (blockId.startsWith("lightmanscurrency:")) {
                        if (blockId.contains("atm")) {
                            // Concurrency check: Is another shopper already using this ATM?
                            boolean isOccupied = false;
                            List<ShopperEntity> others = serverLevel.getEntitiesOfClass(ShopperEntity.class, new AABB(p).inflate(1.5));
                            for (ShopperEntity other : others) {
                                if (other != shopper && other.isAlive()) {
                                    isOccupied = true;
                                    break;
                                }
                            }
                            
                            // Both range checks are strictly under 48 blocks, while GambleGoal
                            // also accepts exactly 48.
                            if (!isOccupied && p.closerThan(shopperPos, 48.0)) {
                                availableATMs.add(p);
                            }
                        }
                    } else {
                        VirtualShoppingSimulator.unregisterShop(serverLevel, p);
                    }
                } else if (p.closerThan(shopperPos, 48.0)) {
                    // An unloaded position is accepted without checking which block is there.
                    availableATMs.add(p); // Unloaded chunks are candidates too if they want one
                }
            }

            if (!availableATMs.isEmpty()) {
                // Picks an ATM at random rather than the nearest one.
                atmPos = availableATMs.get(shopper.getRandom().nextInt(availableATMs.size()));
                this.searchAttempts = 0;
                shopper.setHasATMGoal(true);
                return true;
            }

            // Target lost — if it requested an ATM but we can't find one, reset after a delay
            this.searchAttempts++;
            if (this.searchAttempts >= 100) {
                shopper.setHasATMGoal(false);
                this.searchAttempts = 0;
            }
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // Only the interaction timer, which advances within 2.5 blocks of the ATM, or a cleared
        // flag ends the goal. tick() clears the flag when the ATM is not reached within a minute.
        if (shopper.getHasATMGoal() && atmPos != null && interactionTimer < 100) {
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        interactionTimer = 0;
        pathfindCooldown = 0;
        walkTimer = 0;
        shopper.getNavigation().moveTo(atmPos.getX() + 0.5, atmPos.getY(), atmPos.getZ() + 0.5, shopper.getDynamicSpeedModifier());
    }

    @Override
    public void tick() {
        if (atmPos == null) return;

        double distanceSq = shopper.distanceToSqr(atmPos.getX() + 0.5, atmPos.getY() + 0.5, atmPos.getZ() + 0.5);

        // 6.25 = 2.5².
        if (distanceSq <= 6.25) { // Within 2.5 blocks
            shopper.getNavigation().stop();
            shopper.getLookControl().setLookAt(atmPos.getX() + 0.5, atmPos.getY() + 1.0, atmPos.getZ() + 0.5, 10.0f, 30.0f);
            interactionTimer++;

            // Dynamic Animation & Sound
            if (interactionTimer % 15 == 0) {
                shopper.swing(InteractionHand.MAIN_HAND);
            }

            // Simulated sound of ATM operation
            if (interactionTimer % 20 == 0) {
                shopper.level().playSound(
                    null, atmPos, SoundEvents.NOTE_BLOCK_HARP.value(), SoundSource.NEUTRAL, 0.4f, 1.8f);
            }

            // After 5 seconds of "using the ATM", finish the interaction
            if (interactionTimer >= 100) {
                executeATMAction();
            }
            // Returning here keeps the shopper from pathing while it is in range.
            return;
        }

        // Pathfinding; an ATM that cannot be reached within a minute is given up, like one that
        // cannot be found.
        if (++walkTimer >= 1200) {
            shopper.setHasATMGoal(false);
            return;
        }
        if (pathfindCooldown > 0) {
            pathfindCooldown--;
            return;
        }
        if (shopper.getNavigation().isDone()) {
            boolean pathOk = shopper.getNavigation().moveTo(atmPos.getX() + 0.5, atmPos.getY(), atmPos.getZ() + 0.5, shopper.getDynamicSpeedModifier());
            if (!pathOk) {
                pathfindCooldown = 40;
            }
        }
    }

    /**
     * Adjust the Shopper's coins based on its class.
     * Peasants  → gain 5-9 iron coins
     * Citizens  → gain 5-14 gold coins
     * Merchants → spend up to 4 emerald coins, never ending below 10
     * Tycoons   → lose up to 1 netherite coin
     */
    private void executeATMAction() {
        if (shopper.level().isClientSide) return;
        // The block may have been removed, or an unloaded candidate may not be an ATM at all: the
        // visit ends without a payout and canUse looks again.
        String blockId = BuiltInRegistries.BLOCK.getKey(shopper.level().getBlockState(atmPos).getBlock()).toString();
        if (!blockId.startsWith("lightmanscurrency:") || !blockId.contains("atm")) {
            atmPos = null;
            return;
        }

        switch (shopper.getShopperClass()) {
            case PEASANT:
                // nextInt(5) + 5 gives 5 to 9.
                shopper.setIronCoins(shopper.getIronCoins() + shopper.getRandom().nextInt(5) + 5);
                break;
            case CITIZEN:
                // nextInt(10) + 5 gives 5 to 14.
                shopper.setGoldCoins(shopper.getGoldCoins() + shopper.getRandom().nextInt(10) + 5);
                break;
            case MERCHANT:
                // Removes 0 to 4 coins, with a floor of 10. A merchant holding fewer than 10 coins
                // is raised to 10.
                shopper.setEmeraldCoins(Math.max(10, shopper.getEmeraldCoins() - shopper.getRandom().nextInt(5)));
                break;
            case TYCOON:
                // nextInt(2) - 1 gives either -1 or 0, and the count never goes below 0.
                shopper.setNetheriteCoins(Math.max(0, shopper.getNetheriteCoins() + shopper.getRandom().nextInt(2) - 1));
                break;
            default:
                break;
        }
        shopper.level().playSound(null, atmPos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 0.7f, 1.0f);
        // Clearing the flag ends the goal on the next canContinueToUse check and lets GambleGoal
        // run again.
        shopper.setHasATMGoal(false); // Reset flag
    }

    @Override
    public void stop() {
        // The hasATMGoal flag stays set, so an interrupted visit is tried again through canUse.
        atmPos = null;
        shopper.getNavigation().stop();
    }
}
