// Stand-in for Minecraft's client model layer id: a declaration only.
package net.minecraft.client.model.geom;

public record ModelLayerLocation(String name) {}
