// Stand-in for Minecraft's item argument: an item id as the game writes it; an unknown id is an error.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemArgument implements ArgumentType<ItemInput> {
    /**
     * The build context is ignored and the global registry is read, whereas Minecraft looks items
     * up through this context.
     */
    public static ItemArgument item(CommandBuildContext context) { return new ItemArgument(); }

    public static <S> ItemInput getItem(CommandContext<S> context, String name) { return context.getArgument(name, ItemInput.class); }

    @Override
    public ItemInput parse(String token) throws CommandSyntaxException {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(token));
        if (item == null) throw new CommandSyntaxException("Unknown item '" + token + "'");
        return new ItemInput(item);
    }
}
