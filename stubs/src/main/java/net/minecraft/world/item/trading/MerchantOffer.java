// Stand-in for a villager trade offer; shoppers offer none.
package net.minecraft.world.item.trading;

public class MerchantOffer {}
