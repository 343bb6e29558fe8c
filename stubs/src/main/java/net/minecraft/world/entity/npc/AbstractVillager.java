// Stand-in for Minecraft's trading villager base: the merchant members a subclass fills in.
package net.minecraft.world.entity.npc;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

    protected abstract void updateTrades();
    public abstract void rewardTradeXp(MerchantOffer offer);
    /**
     * Abstract here, unlike Minecraft, whose getOffers builds the offers through updateTrades on
     * first use.
     */
    public abstract MerchantOffers getOffers();
    public abstract void overrideOffers(MerchantOffers offers);
    public abstract void notifyTrade(MerchantOffer offer);
    public abstract void notifyTradeUpdated(ItemStack stack);
    public abstract int getVillagerXp();
    public abstract void overrideXp(int xp);
    public abstract boolean showProgressBar();
    public abstract SoundEvent getNotifyTradeSound();
    public abstract boolean isClientSide();
}
