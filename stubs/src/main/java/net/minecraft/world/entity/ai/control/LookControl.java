// Stand-in for Minecraft's look control; a server without a client has no head to turn.
package net.minecraft.world.entity.ai.control;

public class LookControl {
    public void setLookAt(double x, double y, double z, float yMax, float xMax) {}
}
