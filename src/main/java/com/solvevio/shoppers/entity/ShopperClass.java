/*
 * Four shopper tiers, each pairing a display name with a coin item id. The simulator picks one
 * tier for each virtual customer and shows its display name in sale log lines.
 */
package com.solvevio.shoppers.entity;

public enum ShopperClass {
    TYCOON("Tycoon", "lightmanscurrency:coin_netherite"),
    MERCHANT("Merchant", "lightmanscurrency:coin_emerald"),
    CITIZEN("Citizen", "lightmanscurrency:coin_gold"),
    PEASANT("Peasant", "lightmanscurrency:coin_iron");

    private final String displayName;
    private final String coinId;

    ShopperClass(String displayName, String coinId) {
        this.displayName = displayName;
        this.coinId = coinId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCoinId() {
        return coinId;
    }
}
