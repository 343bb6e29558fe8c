// Stand-in for Minecraft's client model layers: a declaration only.
package net.minecraft.client.model.geom;

public class ModelLayers {
    public static final ModelLayerLocation VILLAGER = new ModelLayerLocation("villager");
}
