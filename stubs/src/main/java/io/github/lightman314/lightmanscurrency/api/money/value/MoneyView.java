// Stand-in for Lightman's Currency's read-only view of held money.
package io.github.lightman314.lightmanscurrency.api.money.value;

public final class MoneyView {
    private final MoneyValue value;

    private MoneyView(MoneyValue value) { this.value = value; }

    public static MoneyView empty() { return new MoneyView(MoneyValue.empty()); }
    public static MoneyView singleton(MoneyValue value) { return new MoneyView(value); }
}
