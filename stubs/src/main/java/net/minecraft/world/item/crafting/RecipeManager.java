// Stand-in for Minecraft's recipe manager, holding a small set of vanilla crafting recipes with their
// real ingredients and counts, dried kelp and its block leading back to each other.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public RecipeManager() {
        add("iron_block", 1, "iron_ingot*9");
        add("gold_block", 1, "gold_ingot*9");
        add("diamond_block", 1, "diamond*9");
        add("iron_nugget", 9, "iron_ingot");
        add("oak_planks", 4, "oak_log");
        add("stick", 4, "oak_planks*2");
        add("torch", 4, "coal stick");
        add("chest", 1, "oak_planks*8");
        add("wooden_pickaxe", 1, "oak_planks*3 stick*2");
        add("iron_pickaxe", 1, "iron_ingot*3 stick*2");
        add("dried_kelp_block", 1, "dried_kelp*9");
        add("dried_kelp", 9, "dried_kelp_block");
    }

    /** Adds a recipe for count of result from ingredients written as "item*n item ...". */
    public void add(String result, int count, String ingredients) {
        List<Ingredient> list = new ArrayList<>();
        for (String part : ingredients.split(" ")) {
            String[] itemAndCount = part.split("\\*");
            for (int n = itemAndCount.length > 1 ? Integer.parseInt(itemAndCount[1]) : 1; n > 0; n--) {
                list.add(Ingredient.of(item(itemAndCount[0])));
            }
        }
        recipes.add(new RecipeHolder<>(ResourceLocation.parse(result), new ShapelessRecipe(new ItemStack(item(result), count), list)));
    }

    private static Item item(String id) { return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)); }

    public Collection<RecipeHolder<?>> getRecipes() { return recipes; }
}
