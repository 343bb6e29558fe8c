/*
 * Draws shopper entities with the vanilla villager model and a 0.5 shadow radius, picking one of
 * four textures from the entity's shopper class.
 */
package com.solvevio.shoppers.client.renderer;

import com.solvevio.shoppers.ShoppersMod;
import com.solvevio.shoppers.entity.ShopperEntity;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ShopperRenderer extends MobRenderer<ShopperEntity, VillagerModel<ShopperEntity>> {
    private static final ResourceLocation TYCOON_SKIN = ResourceLocation.fromNamespaceAndPath(ShoppersMod.MODID, "textures/entity/shopper/tycoon.png");
    private static final ResourceLocation MERCHANT_SKIN = ResourceLocation.fromNamespaceAndPath(ShoppersMod.MODID, "textures/entity/shopper/merchant.png");
    private static final ResourceLocation CITIZEN_SKIN = ResourceLocation.fromNamespaceAndPath(ShoppersMod.MODID, "textures/entity/shopper/citizen.png");
    private static final ResourceLocation PEASANT_SKIN = ResourceLocation.fromNamespaceAndPath(ShoppersMod.MODID, "textures/entity/shopper/peasant.png");

    public ShopperRenderer(EntityRendererProvider.Context context) {
        // The model is baked from the villager layer, so the shopper textures are laid out like
        // villager textures.
        super(context, new VillagerModel<>(context.bakeLayer(ModelLayers.VILLAGER)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(ShopperEntity entity) {
        // Each class maps to its own texture under textures/entity/shopper, and any value not
        // listed falls back to the citizen texture.
        return switch (entity.getShopperClass()) {
            case TYCOON -> TYCOON_SKIN;
            case MERCHANT -> MERCHANT_SKIN;
            case CITIZEN -> CITIZEN_SKIN;
            case PEASANT -> PEASANT_SKIN;
            default -> CITIZEN_SKIN;
        };
    }
}
