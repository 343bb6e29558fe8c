// Stand-in for Minecraft's server level view handed to finalizeSpawn.
package net.minecraft.world.level;

public interface ServerLevelAccessor {}
