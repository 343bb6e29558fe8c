// Stand-in for Lightman's Currency's trader block entity: holds one trader, saved with the block.
package io.github.lightman314.lightmanscurrency.api.traders.blockentity;

import io.github.lightman314.lightmanscurrency.api.traders.TraderData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TraderBlockEntity<D extends TraderData> extends BlockEntity {
    private final D trader;

    public TraderBlockEntity(BlockPos pos, BlockState state, D trader) {
        super(pos, state);
        this.trader = trader;
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        trader.setLocation(level.dimension(), worldPosition);
    }

    public D getTraderData() { return trader; }
    public long getTraderID() { return trader.getID(); }

    /**
     * Saves the whole trader in the block's tag, whereas Lightman's Currency saves only the
     * trader's id here and keeps traders in its world-wide data.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { trader.save(tag); }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { trader.load(tag); }
}
