// Stand-in for Minecraft's enchantment component: enchantment ids to levels.
package net.minecraft.world.item.enchantment;

import java.util.Map;

public record ItemEnchantments(Map<String, Integer> levels) {
    public boolean isEmpty() { return levels.isEmpty(); }
}
