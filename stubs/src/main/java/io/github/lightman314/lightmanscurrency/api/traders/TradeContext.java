// Stand-in for Lightman's Currency's trade context: who trades, the money holder paying, and the item
// handler receiving; storage mode reads a trader without trading.
package io.github.lightman314.lightmanscurrency.api.traders;

import io.github.lightman314.lightmanscurrency.api.misc.player.PlayerReference;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.money.value.holder.IMoneyHolder;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class TradeContext {
    private IMoneyHolder moneyHolder;
    private IItemHandler itemHandler;

    public static TradeContext createStorageMode(TraderData trader) { return new TradeContext(); }

    public static Builder create(TraderData trader, PlayerReference player) { return new Builder(new TradeContext()); }

    /** Takes the cost from the money holder: a simulated extract first, then the real one. */
    public boolean getPayment(MoneyValue cost) {
        if (cost.isFree()) return true;
        if (moneyHolder == null || !moneyHolder.isMoneyTypeValid(cost) || !moneyHolder.extractMoney(cost, true).isFree()) return false;
        return moneyHolder.extractMoney(cost, false).isFree();
    }

    public void givePayment(MoneyValue amount) {
        if (moneyHolder != null) moneyHolder.insertMoney(amount, false);
    }

    public void giveItem(ItemStack stack) {
        if (itemHandler != null) itemHandler.insertItem(0, stack.copy(), false);
    }

    public static class Builder {
        private final TradeContext context;

        private Builder(TradeContext context) { this.context = context; }

        public Builder withMoneyHolder(IMoneyHolder holder) {
            context.moneyHolder = holder;
            return this;
        }

        public Builder withItemHandler(IItemHandler handler) {
            context.itemHandler = handler;
            return this;
        }

        public TradeContext build() { return context; }
    }
}
