/*
 * Prices items in copper. getFairValue multiplies a per-item price by the stack size. The per-item
 * price comes from the first source that gives one: a custom price stored in ShoppersWorldData
 * (the level's, then the overworld's), the static table, a recipe's ingredient total split over
 * its output count, or a keyword, rarity and enchantment estimate. Recipe pricing runs the same
 * lookup for each ingredient, and a depth limit plus the shared RESOLVING_ITEMS set stop it from
 * recursing forever. getCoinValue separately converts currency coins to the same copper scale.
 */
package com.solvevio.shoppers.economy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

public class FairValueRegistry {

    /**
     * Static price table keyed by item id, filled once by the static block below; each value is
     * copper per single item.
     */
    private static final Map<ResourceLocation, Long> FAIR_VALUES = new HashMap<>();

    // Base values in copper for known items
    static {
        register("minecraft:dirt", 1L);
        register("minecraft:coarse_dirt", 1L);
        register("minecraft:grass_block", 1L);
        register("minecraft:cobblestone", 1L);
        register("minecraft:stone", 1L);
        register("minecraft:sand", 1L);
        register("minecraft:gravel", 1L);
        register("minecraft:netherrack", 1L);
        register("minecraft:oak_log", 4L);
        register("minecraft:spruce_log", 4L);
        register("minecraft:birch_log", 4L);
        register("minecraft:jungle_log", 4L);
        register("minecraft:acacia_log", 4L);
        register("minecraft:dark_oak_log", 4L);
        register("minecraft:coal", 4L);
        register("minecraft:charcoal", 4L);
        register("minecraft:wheat", 2L);
        register("minecraft:bread", 4L);
        register("minecraft:apple", 2L);
        register("minecraft:potato", 2L);
        register("minecraft:carrot", 2L);
        register("minecraft:iron_ingot", 10L);
        register("minecraft:copper_ingot", 5L);
        register("minecraft:iron_ore", 8L);
        register("minecraft:raw_iron", 8L);
        register("minecraft:lapis_lazuli", 5L);
        register("minecraft:redstone", 3L);
        register("minecraft:wool", 3L);
        register("minecraft:leather", 5L);
        register("minecraft:slime_ball", 8L);
        register("minecraft:ender_pearl", 20L);
        register("minecraft:gold_ingot", 100L);
        register("minecraft:gold_ore", 80L);
        register("minecraft:raw_gold", 80L);
        register("minecraft:emerald", 100L);
        register("minecraft:obsidian", 50L);
        register("minecraft:glowstone_dust", 15L);
        register("minecraft:quartz", 10L);
        register("minecraft:blaze_rod", 50L);
        register("minecraft:ghast_tear", 150L);
        register("minecraft:diamond", 2000L);
        register("minecraft:diamond_ore", 2500L);
        register("minecraft:netherite_scrap", 15000L);
        register("minecraft:netherite_ingot", 80000L);
        register("minecraft:wither_skeleton_skull", 5000L);
        register("minecraft:nether_star", 50000L);
        register("minecraft:elytra", 100000L);
        register("minecraft:shulker_shell", 1000L);
        register("minecraft:totem_of_undying", 15000L);
    }

    public static void register(String itemLocation, long valueInCopper) {
        FAIR_VALUES.put(ResourceLocation.parse(itemLocation), valueInCopper);
    }

    /**
     * Last-resort per-item price built from the id text, then the item class, then rarity, then
     * enchantments. Trace for an unenchanted iron sword of common rarity: "iron" gives 10,
     * SwordItem lifts 10 to 50, no rarity multiplier applies, and the result is 50.
     */
    public static long estimateFairValue(ItemStack stack) {
        if (stack.isEmpty()) return 0;

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String name = id.toString().toLowerCase(Locale.ROOT);

        Item item = stack.getItem();
        // The keyword tests below run on the full id, namespace included, and the first match
        // wins, so netherite is tested before the cheaper materials; with no match the value stays
        // at this default of 10.
        long val = 10; // base default

        // Heuristic keyword-based categorization
        if (name.contains("netherite")) val = 80000;
        else if (name.contains("diamond")) val = 2000;
        else if (name.contains("emerald")) val = 100;
        else if (name.contains("gold")) val = 80;
        else if (name.contains("iron")) val = 10;
        else if (name.contains("copper")) val = 4;
        else if (name.contains("coal")) val = 4;
        else if (name.contains("redstone")) val = 3;
        else if (name.contains("lapis")) val = 5;
        else if (name.contains("quartz")) val = 10;

        // Tool / Armor multipliers
        if (item instanceof SwordItem || item instanceof DiggerItem) {
            // Only a value still at 10 is raised, which covers ids with no keyword as well as iron
            // and quartz ones; a diamond pickaxe keeps its 2000.
            if (val == 10) val = 50;
        } else if (item instanceof ArmorItem) {
            // Armor gets 100 under the same rule, so an iron chestplate goes from 10 to 100.
            if (val == 10) val = 100;
        }

        // Rarity multiplier
        try {
            // Multipliers are 3, 10 and 50 for uncommon, rare and epic; any exception is swallowed
            // so the estimate goes on with the unmultiplied value.
            Rarity rarity = stack.getRarity();
            if (rarity == Rarity.UNCOMMON) val *= 3;
            else if (rarity == Rarity.RARE) val *= 10;
            else if (rarity == Rarity.EPIC) val *= 50;
        } catch (Exception e) {
        }

        // Components survey for Enchantments
        try {
            ItemEnchantments enchs = stack.get(DataComponents.ENCHANTMENTS);
            if (enchs != null && !enchs.isEmpty()) {
                // The bonus is a flat 1500 added after the rarity multiplier, so it is not scaled:
                // a rare item at 10×10=100 with enchantments becomes 1600.
                val += 1500;
            }
        } catch (Exception e) {
        }

        return Math.max(1, val); // minimum 1 copper common value
    }

    // Items whose recipe value is currently being resolved, to break recipe cycles
    private static final Set<Item> RESOLVING_ITEMS = new HashSet<>();

    /**
     * Linear scan of every recipe the level's recipe manager holds. It returns the first recipe
     * whose result is the same item as the stack, ignoring count and components. Null inputs, an
     * empty stack, no match, or an exception during the scan all give null.
     */
    public static RecipeHolder<?> findRecipeFor(ItemStack stack, Level level) {
        if (level == null || level.getRecipeManager() == null || stack == null || stack.isEmpty()) return null;

        try {
            for (RecipeHolder<?> holder : level.getRecipeManager().getRecipes()) {
                if (holder == null || holder.value() == null) continue;
                ItemStack result = holder.value().getResultItem(level.registryAccess());
                if (result != null && !result.isEmpty() && result.getItem() == stack.getItem()) {
                    return holder;
                }
            }
        } catch (Exception e) {
            // skip
        }
        return null;
    }

    public static long calculateRecipeValue(ItemStack stack, Level level, int depth) {
        // -1 means no recipe value; the depth limit stops the ingredient recursion after six
        // levels (depth 0 to 5).
        if (depth > 5 || stack == null || stack.isEmpty()) return -1;
        Item item = stack.getItem();
        if (item != null && RESOLVING_ITEMS.contains(item)) {
            return -1; // cycle detected!
        }
        
        if (item != null) {
            // The item is marked as in progress before its ingredients are priced, so a recipe
            // chain leading back to it returns -1 instead of recursing; the finally block unmarks
            // it on every exit from the try.
            RESOLVING_ITEMS.add(item);
        } else {
            return -1;
        }
        try {
            RecipeHolder<?> holder = findRecipeFor(stack, level);
            if (holder == null || holder.value() == null) return -1;

            long ingredientsValue = 0;
            int ingredientCount = 0;

            List<Ingredient> ingredients = holder.value().getIngredients();
            if (ingredients != null) {
                for (Ingredient ingredient : ingredients) {
                    if (ingredient == null || ingredient.isEmpty()) continue;
                    ItemStack[] items = ingredient.getItems();
                    // Only the first item an ingredient accepts is priced, and ingredients without
                    // a positive price are left out of both the sum and the count.
                    if (items != null && items.length > 0 && items[0] != null && !items[0].isEmpty()) {
                        ItemStack ingredientStack = items[0];
                        // Recursion goes through the full lookup, so an ingredient's custom or
                        // table price takes precedence over its own recipe.
                        long val = getFairValueInternal(ingredientStack, level, depth + 1);
                        if (val > 0) {
                            ingredientsValue += val;
                            ingredientCount++;
                        }
                    }
                }
            }

            ItemStack result = holder.value().getResultItem(level.registryAccess());
            if (result == null || result.isEmpty()) return -1;
            int outputCount = Math.max(1, result.getCount());

            if (ingredientCount > 0) {
                // Integer division spreads the ingredient total over the output count: one
                // ingredient worth 4 yielding 4 items gives 1 each, and a total of 3 over 4 items
                // truncates to 0, which is raised to 1.
                return Math.max(1, ingredientsValue / outputCount);
            }
        } catch (Exception e) {
            return -1;
        } finally {
            RESOLVING_ITEMS.remove(item);
        }
        // Reached when a recipe was found but no ingredient had a positive price.
        return -1;
    }

    /**
     * Each stage runs only when the earlier ones produced nothing; a stored custom price is
     * returned as is, whatever its value.
     */
    private static long getFairValueInternal(ItemStack stack, Level level, int depth) {
        if (stack.isEmpty()) return 0;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());

        if (level instanceof ServerLevel serverLevel) {
            ShoppersWorldData data = ShoppersWorldData.get(serverLevel);
            Long customVal = data.getCustomPrice(id.toString());
            if (customVal == null) {
                // Outside the overworld, a missing custom price falls back to the overworld's
                // stored prices.
                if (serverLevel != serverLevel.getServer().overworld()) {
                    customVal = ShoppersWorldData.get(serverLevel.getServer().overworld()).getCustomPrice(id.toString());
                }
            }
            if (customVal != null) {
                return customVal;
            }
        }

        // -1 is the not-found sentinel for the static table.
        long baseValue = FAIR_VALUES.getOrDefault(id, -1L);
        if (baseValue != -1L) {
            return baseValue;
        }

        // With a null level, pricing skips both custom prices and recipes, so the single-argument
        // getFairValue only uses the table or the heuristic.
        if (level != null) {
            long recipeValue = calculateRecipeValue(stack, level, depth);
            if (recipeValue > 0) {
                return recipeValue;
            }
        }

        return estimateFairValue(stack);
    }

    public static long getFairValue(ItemStack stack) {
        return getFairValue(stack, null);
    }

    public static long getFairValue(ItemStack stack, Level level) {
        if (stack.isEmpty()) return 0;

        // Per-item value times stack size: 3 iron ingots with no custom price give 10×3=30.
        return getFairValueInternal(stack, level, 0) * stack.getCount();
    }

    /**
     * Converts coin stacks to copper by exact id, per coin: copper 1, iron 10, gold 100, emerald
     * 1000, diamond 10000, netherite 100000. For example, 5 gold coins are 500, and any other item
     * is 0.
     */
    public static long getCoinValue(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String name = id.toString();
        long count = stack.getCount();

        if (name.equals("lightmanscurrency:coin_copper")) return count;
        if (name.equals("lightmanscurrency:coin_iron")) return count * 10;
        if (name.equals("lightmanscurrency:coin_gold")) return count * 100;
        if (name.equals("lightmanscurrency:coin_emerald")) return count * 1000;
        if (name.equals("lightmanscurrency:coin_diamond")) return count * 10000;
        if (name.equals("lightmanscurrency:coin_netherite")) return count * 100000;

        return 0;
    }
}
