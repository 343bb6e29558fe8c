// Stand-in for Lightman's Currency's blocks that carry a block entity (traders, the auction stand).
package io.github.lightman314.lightmanscurrency.common.blocks;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MachineBlock extends Block implements EntityBlock {
    private final BiFunction<BlockPos, BlockState, BlockEntity> factory;

    public MachineBlock(BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        super(Kind.SOLID);
        this.factory = factory;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return factory.apply(pos, state); }
}
