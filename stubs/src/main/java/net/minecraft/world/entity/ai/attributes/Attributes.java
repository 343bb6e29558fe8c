// Stand-in for Minecraft's attributes, the ones the mod sets.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute(), MOVEMENT_SPEED = new Attribute(), FOLLOW_RANGE = new Attribute();
}
