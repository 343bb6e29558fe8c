// Stand-in for Lightman's Currency's item trader (vending machines, display cases): a paid trade gives
// its items to the customer's item handler and its stock drops by one.
package io.github.lightman314.lightmanscurrency.common.traders.item;

import io.github.lightman314.lightmanscurrency.api.traders.TradeContext;
import io.github.lightman314.lightmanscurrency.api.traders.TradeResult;
import io.github.lightman314.lightmanscurrency.api.traders.TraderData;
import io.github.lightman314.lightmanscurrency.api.traders.trade.TradeData;
import io.github.lightman314.lightmanscurrency.common.traders.item.tradedata.ItemTradeData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class ItemTraderData extends TraderData {
    private final List<ItemTradeData> trades = new ArrayList<>();

    @Override
    public List<ItemTradeData> getTrades() { return trades; }

    @Override
    protected TradeResult handOut(TradeData trade, TradeContext context) {
        ItemTradeData itemTrade = (ItemTradeData) trade;
        for (int i = 0; i < 2; i++) {
            if (!itemTrade.getSellItem(i).isEmpty()) context.giveItem(itemTrade.getSellItem(i));
        }
        itemTrade.removeStock();
        return TradeResult.SUCCESS;
    }

    @Override
    public void save(CompoundTag tag) {
        super.save(tag);
        ListTag list = new ListTag();
        trades.forEach(t -> list.add(t.save()));
        tag.put("Trades", list);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        trades.clear();
        ListTag list = tag.getList("Trades", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) trades.add(ItemTradeData.load(list.getCompound(i)));
    }
}
