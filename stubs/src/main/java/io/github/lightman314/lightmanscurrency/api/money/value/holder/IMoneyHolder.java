// Stand-in for Lightman's Currency's money holder: what a trade takes money from and pays money to.
// insertMoney and extractMoney return what could not be moved; empty means all of it.
package io.github.lightman314.lightmanscurrency.api.money.value.holder;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.money.value.MoneyView;

import net.minecraft.network.chat.Component;

public interface IMoneyHolder {
    Component getTooltipTitle();
    MoneyView getStoredMoney();
    MoneyValue insertMoney(MoneyValue amount, boolean simulate);
    MoneyValue extractMoney(MoneyValue amount, boolean simulate);
    boolean isMoneyTypeValid(MoneyValue amount);
}
