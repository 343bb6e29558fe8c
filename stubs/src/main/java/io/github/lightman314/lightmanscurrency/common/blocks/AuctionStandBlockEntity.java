// Stand-in for Lightman's Currency's auction stand: keeps the "Trades" and "Earnings" lists it is
// given, saved with the world.
package io.github.lightman314.lightmanscurrency.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AuctionStandBlockEntity extends BlockEntity {
    private ListTag trades = new ListTag();
    private ListTag earnings = new ListTag();

    public AuctionStandBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public ListTag getTrades() { return trades; }
    public ListTag getEarnings() { return earnings; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("Trades", trades);
        tag.put("Earnings", earnings);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        trades = tag.getList("Trades", Tag.TAG_COMPOUND);
        earnings = tag.getList("Earnings", Tag.TAG_COMPOUND);
    }
}
