// Stand-in for Minecraft's goal selector, with vanilla's rules: each tick, stop running goals that
// cannot continue; start, in priority order, goals that can be used and whose flags are free or held
// by an interruptable running goal of a higher priority number, which is stopped; tick running goals.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }

    private void stop(WrappedGoal w) {
        w.running = false;
        w.goal.stop();
        lockedFlags.values().removeIf(holder -> holder == w);
    }

    public void tick() {
        for (WrappedGoal w : goals) {
            if (w.running && !w.goal.canContinueToUse()) stop(w);
        }
        for (WrappedGoal w : goals) {
            if (w.running) continue;
            boolean free = w.goal.getFlags().stream().allMatch(flag -> {
                WrappedGoal holder = lockedFlags.get(flag);
                return holder == null || (holder.goal.isInterruptable() && w.priority < holder.priority);
            });
            if (free && w.goal.canUse()) {
                for (Goal.Flag flag : w.goal.getFlags()) {
                    WrappedGoal holder = lockedFlags.get(flag);
                    if (holder != null) stop(holder);
                    lockedFlags.put(flag, w);
                }
                w.running = true;
                w.goal.start();
            }
        }
        for (WrappedGoal w : goals) {
            if (w.running) w.goal.tick();
        }
    }
}
