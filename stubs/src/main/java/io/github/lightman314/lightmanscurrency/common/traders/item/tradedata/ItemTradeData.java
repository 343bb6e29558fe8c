// Stand-in for Lightman's Currency's item trade: up to two items sold for a cost, with a stock. The
// stand-in has no screen to set barter items, so its barter slots stay empty.
package io.github.lightman314.lightmanscurrency.common.traders.item.tradedata;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.traders.TradeContext;
import io.github.lightman314.lightmanscurrency.api.traders.trade.TradeData;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ItemTradeData extends TradeData {
    private final ItemStack[] sellItems = {ItemStack.EMPTY, ItemStack.EMPTY};
    private final ItemStack[] barterItems = {ItemStack.EMPTY, ItemStack.EMPTY};
    private MoneyValue cost;
    private int stock;

    public ItemTradeData(ItemStack product, MoneyValue cost, int stock) {
        this.sellItems[0] = product;
        this.cost = cost;
        this.stock = stock;
    }

    public ItemStack getSellItem(int slot) { return sellItems[slot]; }
    public ItemStack getBarterItem(int slot) { return barterItems[slot]; }
    public boolean isBarter() { return !barterItems[0].isEmpty() || !barterItems[1].isEmpty(); }
    public void removeStock() { stock--; }

    @Override
    public MoneyValue getCost() { return cost; }

    @Override
    public int getStock(TradeContext context) { return stock; }

    @Override
    public boolean isValid() { return (!sellItems[0].isEmpty() || !sellItems[1].isEmpty()) && (!cost.isFree() || isBarter()); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < 2; i++) {
            if (!sellItems[i].isEmpty()) tag.put("Sell" + i, sellItems[i].save(RegistryAccess.EMPTY));
        }
        tag.putLong("Cost", cost.getCoreValue());
        tag.putInt("Stock", stock);
        return tag;
    }

    public static ItemTradeData load(CompoundTag tag) {
        ItemTradeData trade = new ItemTradeData(ItemStack.EMPTY, MoneyValue.of(tag.getLong("Cost")), tag.getInt("Stock"));
        for (int i = 0; i < 2; i++) {
            if (tag.contains("Sell" + i)) trade.sellItems[i] = ItemStack.parseOptional(RegistryAccess.EMPTY, tag.getCompound("Sell" + i));
        }
        return trade;
    }

    @Override
    public String toString() { return sellItems[0] + " for " + cost + ", stock " + stock; }
}
