// Stand-in for Minecraft's item list: every item of the mod's value table and a set of vanilla items of
// each kind the mod tells apart (tools, armour, blocks, food, rarities, keyword names).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(Rarity.UNCOMMON, null));

    static {
        for (String n : ("coal charcoal wheat iron_ingot copper_ingot raw_iron lapis_lazuli redstone leather slime_ball "
                + "ender_pearl gold_ingot raw_gold emerald glowstone_dust quartz blaze_rod ghast_tear diamond netherite_scrap "
                + "netherite_ingot shulker_shell stick iron_nugget gold_nugget bone_meal string feather book paper "
                + "redstone_dust diamond_horse_armor compass clock white_dye").split(" ")) {
            register(n, new Item());
        }
        for (String n : "bread apple potato carrot beef cooked_beef dried_kelp cookie baked_potato".split(" ")) {
            // Every food here shares FoodProperties(4), whereas vanilla foods differ, for example
            // bread and cooked beef give different nutrition.
            register(n, new Item(Rarity.COMMON, new FoodProperties(4)));
        }
        register("golden_apple", new Item(Rarity.RARE, new FoodProperties(4)));
        register("enchanted_golden_apple", new Item(Rarity.EPIC, new FoodProperties(4)));
        for (String n : "totem_of_undying elytra nether_star experience_bottle heart_of_the_sea".split(" ")) {
            register(n, new Item(Rarity.UNCOMMON, null));
        }
        register("music_disc_cat", new Item(Rarity.RARE, null));
        register("mace", new Item(Rarity.EPIC, null));
        for (String n : "wooden_sword stone_sword iron_sword golden_sword diamond_sword netherite_sword".split(" ")) {
            // Sword, digger and armour items carry no tier or material here, so, unlike vanilla, a
            // wooden and a netherite sword differ only by id.
            register(n, new SwordItem());
        }
        for (String n : ("wooden_pickaxe stone_pickaxe iron_pickaxe golden_pickaxe diamond_pickaxe netherite_pickaxe "
                + "stone_shovel iron_shovel iron_axe diamond_axe netherite_axe golden_hoe").split(" ")) {
            register(n, new DiggerItem());
        }
        for (String n : ("leather_helmet leather_chestplate chainmail_chestplate iron_helmet iron_chestplate golden_boots "
                + "diamond_chestplate netherite_leggings turtle_helmet").split(" ")) {
            register(n, new ArmorItem());
        }
        register("bow", new BowItem());
        register("crossbow", new CrossbowItem());
        register("shield", new ShieldItem());
        register("potion", new PotionItem());
        for (String n : ("dirt coarse_dirt grass_block cobblestone stone sand gravel netherrack oak_log spruce_log birch_log "
                + "jungle_log acacia_log dark_oak_log iron_ore gold_ore diamond_ore obsidian white_wool oak_planks iron_block "
                + "gold_block diamond_block coal_block copper_block emerald_block lapis_block quartz_block dried_kelp_block "
                + "glass torch lantern chest oak_sapling white_carpet white_bed").split(" ")) {
            register(n, new BlockItem(Blocks.solid(n), Rarity.COMMON));
        }
        register("wither_skeleton_skull", new BlockItem(Blocks.solid("wither_skeleton_skull"), Rarity.UNCOMMON));
        register("beacon", new BlockItem(Blocks.solid("beacon"), Rarity.RARE));
        register("dragon_egg", new BlockItem(Blocks.solid("dragon_egg"), Rarity.EPIC));
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.parse(name), item);
    }

    /** Loads this class, which registers the items. */
    public static void bootstrap() {}
}
