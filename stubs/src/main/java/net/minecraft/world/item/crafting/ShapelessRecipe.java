// Stand-in for a crafting recipe; the stand-in keeps no pattern, only ingredients and result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public record ShapelessRecipe(ItemStack result, List<Ingredient> ingredients) implements Recipe<Object> {
    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override
    public List<Ingredient> getIngredients() { return ingredients; }
}
