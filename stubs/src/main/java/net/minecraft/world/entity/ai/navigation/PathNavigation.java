// Stand-in for Minecraft's path navigation: walks the mob in a straight line toward its target, at
// movement speed times the speed modifier per tick; a target in an unloaded chunk, or walled in by
// solid blocks on its four sides, is refused.
package net.minecraft.world.entity.ai.navigation;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        BlockPos pos = BlockPos.containing(x, y, z);
        if (!mob.level().hasChunkAt(pos)) return false;
        if (Stream.of(pos.offset(1, 0, 0), pos.offset(-1, 0, 0), pos.offset(0, 0, 1), pos.offset(0, 0, -1))
                .allMatch(side -> mob.level().getBlockState(side).blocksMotion())) return false;
        target = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public boolean isDone() { return target == null; }
    public void stop() { target = null; }

    public void tick() {
        if (target == null) return;
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
        double dist = Math.sqrt(mob.distanceToSqr(target.x, target.y, target.z));
        if (dist <= step) {
            mob.setPos(target.x, target.y, target.z);
            target = null;
        } else {
            double f = step / dist;
            mob.setPos(mob.getX() + (target.x - mob.getX()) * f, mob.getY() + (target.y - mob.getY()) * f, mob.getZ() + (target.z - mob.getZ()) * f);
        }
    }
}
