// Stand-in for Lightman's Currency's trader: a unique id kept with the world, its position and level,
// its trades and its stored money. A trade is checked for stock, paid through the context's money
// holder, then handed out by the kind of trader.
package io.github.lightman314.lightmanscurrency.api.traders;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.traders.trade.TradeData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public abstract class TraderData {
    private static long nextId = 1;
    private long id = nextId++;
    private long storedMoney;
    private BlockPos pos;
    private ResourceKey<Level> level;

    public long getID() { return id; }
    public BlockPos getPos() { return pos; }
    public ResourceKey<Level> getLevel() { return level; }
    public MoneyValue getStoredMoney() { return MoneyValue.of(storedMoney); }

    public void setLocation(ResourceKey<Level> level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public void addStoredMoney(MoneyValue amount, boolean notify) { storedMoney += amount.getCoreValue(); }

    public abstract List<? extends TradeData> getTrades();

    public int getTradeCount() { return getTrades().size(); }

    public TradeData getTrade(int index) { return index >= 0 && index < getTradeCount() ? getTrades().get(index) : null; }

    public TradeResult TryExecuteTrade(TradeContext context, int index) {
        TradeData trade = getTrade(index);
        if (trade == null || !trade.isValid()) return TradeResult.FAIL_INVALID_TRADE;
        if (trade.getStock(context) <= 0) return TradeResult.FAIL_OUT_OF_STOCK;
        if (!context.getPayment(trade.getCost())) return TradeResult.FAIL_CANNOT_AFFORD;
        addStoredMoney(trade.getCost(), false);
        return handOut(trade, context);
    }

    /** Gives the customer what a paid trade buys. */
    protected abstract TradeResult handOut(TradeData trade, TradeContext context);

    public void save(CompoundTag tag) {
        tag.putLong("TraderID", id);
        tag.putLong("StoredMoney", storedMoney);
    }

    public void load(CompoundTag tag) {
        id = tag.getLong("TraderID");
        nextId = Math.max(nextId, id + 1);
        storedMoney = tag.getLong("StoredMoney");
    }
}
