// Stand-in for Lightman's Currency's registrations: its trader blocks, ATM, auction stand and coins.
package io.github.lightman314.lightmanscurrency;

import io.github.lightman314.lightmanscurrency.api.traders.blockentity.TraderBlockEntity;
import io.github.lightman314.lightmanscurrency.common.blocks.AuctionStandBlockEntity;
import io.github.lightman314.lightmanscurrency.common.blocks.MachineBlock;
import io.github.lightman314.lightmanscurrency.common.traders.gacha.GachaTraderData;
import io.github.lightman314.lightmanscurrency.common.traders.item.ItemTraderData;
import io.github.lightman314.lightmanscurrency.common.traders.slot_machine.SlotMachineTraderData;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class LightmansCurrency {
    public static final String MODID = "lightmanscurrency";

    /** Registers once; later calls find the blocks there. */
    public static void init() {
        if (BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath(MODID, "atm"))) return;
        for (String name : new String[] {"vending_machine", "display_case"}) {
            Blocks.register(MODID + ":" + name, new MachineBlock((pos, state) -> new TraderBlockEntity<>(pos, state, new ItemTraderData())));
        }
        Blocks.register(MODID + ":slot_machine", new MachineBlock((pos, state) -> new TraderBlockEntity<>(pos, state, new SlotMachineTraderData())));
        Blocks.register(MODID + ":gacha_machine", new MachineBlock((pos, state) -> new TraderBlockEntity<>(pos, state, new GachaTraderData())));
        Blocks.register(MODID + ":auction_stand", new MachineBlock(AuctionStandBlockEntity::new));
        // In Lightman's Currency the ATM opens a coin exchange menu when used; here it is a plain
        // solid block.
        Blocks.register(MODID + ":atm", new Block(Block.Kind.SOLID));
        for (String coin : new String[] {"copper", "iron", "gold", "emerald", "diamond", "netherite"}) {
            BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath(MODID, "coin_" + coin), new Item());
        }
    }
}
