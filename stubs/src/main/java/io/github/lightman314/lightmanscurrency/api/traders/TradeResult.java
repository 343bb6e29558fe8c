// Stand-in for Lightman's Currency's trade outcomes.
package io.github.lightman314.lightmanscurrency.api.traders;

public enum TradeResult {
    SUCCESS, FAIL_INVALID_TRADE, FAIL_OUT_OF_STOCK, FAIL_CANNOT_AFFORD, FAIL_NO_PRIZE;

    public boolean isSuccess() { return this == SUCCESS; }
}
