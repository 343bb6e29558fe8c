// Stand-in for Minecraft's particles: a dedicated server draws none, so they are plain markers.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final Object POOF = new Object(), HAPPY_VILLAGER = new Object(), ANGRY_VILLAGER = new Object();
}
