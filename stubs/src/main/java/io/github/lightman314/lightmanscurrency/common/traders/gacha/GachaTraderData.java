// Stand-in for Lightman's Currency's gacha machine: one priced trade that hands out one of its stocked
// items at random.
package io.github.lightman314.lightmanscurrency.common.traders.gacha;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.traders.TradeContext;
import io.github.lightman314.lightmanscurrency.api.traders.TradeResult;
import io.github.lightman314.lightmanscurrency.api.traders.TraderData;
import io.github.lightman314.lightmanscurrency.api.traders.trade.TradeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class GachaTraderData extends TraderData {
    private final List<ItemStack> stock = new ArrayList<>();
    private final Random random = new Random();
    private MoneyValue price = MoneyValue.empty();
    private final List<TradeData> trades = List.of(new TradeData() {
        @Override public MoneyValue getCost() { return price; }
        @Override public int getStock(TradeContext context) { return stock.size(); }
        @Override public boolean isValid() { return !price.isFree(); }
    });

    public List<ItemStack> getStock() { return stock; }
    public void setPrice(MoneyValue price) { this.price = price; }

    @Override
    public List<TradeData> getTrades() { return trades; }

    @Override
    protected TradeResult handOut(TradeData trade, TradeContext context) {
        context.giveItem(stock.remove(random.nextInt(stock.size())));
        return TradeResult.SUCCESS;
    }

    @Override
    public void save(CompoundTag tag) {
        super.save(tag);
        tag.putLong("Price", price.getCoreValue());
        ListTag list = new ListTag();
        stock.forEach(stack -> list.add(stack.save(RegistryAccess.EMPTY)));
        tag.put("Stock", list);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        price = MoneyValue.of(tag.getLong("Price"));
        stock.clear();
        ListTag list = tag.getList("Stock", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) stock.add(ItemStack.parseOptional(RegistryAccess.EMPTY, list.getCompound(i)));
    }
}
