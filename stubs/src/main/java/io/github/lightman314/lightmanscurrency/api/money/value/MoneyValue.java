// Stand-in for Lightman's Currency's money value: an amount of coins in copper core units
// (iron 10, gold 100, emerald 1000, diamond 10000, netherite 100000).
package io.github.lightman314.lightmanscurrency.api.money.value;

public final class MoneyValue {
    private static final MoneyValue EMPTY = new MoneyValue(0);
    private final long coreValue;

    private MoneyValue(long coreValue) { this.coreValue = coreValue; }

    public static MoneyValue empty() { return EMPTY; }
    public static MoneyValue of(long copper) { return copper <= 0 ? EMPTY : new MoneyValue(copper); }

    public boolean isFree() { return coreValue <= 0; }
    public long getCoreValue() { return coreValue; }
    public MoneyValue fromCoreValue(long value) { return of(value); }

    @Override
    public String toString() { return coreValue + " copper"; }
}
