// Stand-in for Lightman's Currency's trade: a cost and a stock.
package io.github.lightman314.lightmanscurrency.api.traders.trade;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.traders.TradeContext;

public abstract class TradeData {
    public abstract MoneyValue getCost();
    public abstract int getStock(TradeContext context);
    public abstract boolean isValid();
}
