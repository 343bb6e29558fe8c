// Stand-in for Lightman's Currency's slot machine: one trade priced at one play; a paid play rolls one
// entry by weight and pays it out, items to the item handler and money to the money holder. An entry
// with neither fails after the price was taken.
package io.github.lightman314.lightmanscurrency.common.traders.slot_machine;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;
import io.github.lightman314.lightmanscurrency.api.traders.TradeContext;
import io.github.lightman314.lightmanscurrency.api.traders.TradeResult;
import io.github.lightman314.lightmanscurrency.api.traders.TraderData;
import io.github.lightman314.lightmanscurrency.api.traders.trade.TradeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class SlotMachineTraderData extends TraderData {
    private final List<SlotMachineEntry> entries = new ArrayList<>();
    private final Random random = new Random();
    private MoneyValue price = MoneyValue.empty();
    private final List<TradeData> trades = List.of(new TradeData() {
        @Override public MoneyValue getCost() { return price; }
        @Override public int getStock(TradeContext context) { return entries.isEmpty() ? 0 : 1; }
        @Override public boolean isValid() { return !price.isFree(); }
    });

    public List<SlotMachineEntry> getAllEntries() { return entries; }

    public int getTotalWeight() { return entries.stream().mapToInt(SlotMachineEntry::getWeight).sum(); }

    public void setup(MoneyValue price, List<SlotMachineEntry> entries) {
        this.price = price;
        this.entries.clear();
        this.entries.addAll(entries);
    }

    @Override
    public List<TradeData> getTrades() { return trades; }

    @Override
    protected TradeResult handOut(TradeData trade, TradeContext context) {
        int total = getTotalWeight();
        int roll = total > 0 ? random.nextInt(total) : 0;
        for (SlotMachineEntry entry : entries) {
            roll -= entry.getWeight();
            if (roll >= 0) continue;
            if (entry.isMoney()) {
                context.givePayment(MoneyValue.of(entry.getMoney()));
            } else if (!entry.items.isEmpty()) {
                entry.items.forEach(context::giveItem);
            } else {
                break;
            }
            return TradeResult.SUCCESS;
        }
        return TradeResult.FAIL_NO_PRIZE;
    }

    @Override
    public void save(CompoundTag tag) {
        super.save(tag);
        tag.putLong("Price", price.getCoreValue());
        ListTag list = new ListTag();
        for (SlotMachineEntry entry : entries) {
            CompoundTag e = new CompoundTag();
            e.putInt("Weight", entry.getWeight());
            e.putLong("Money", entry.getMoney());
            ListTag items = new ListTag();
            entry.items.forEach(stack -> items.add(stack.save(RegistryAccess.EMPTY)));
            e.put("Items", items);
            list.add(e);
        }
        tag.put("Entries", list);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        List<SlotMachineEntry> loaded = new ArrayList<>();
        ListTag list = tag.getList("Entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            List<ItemStack> items = new ArrayList<>();
            ListTag itemList = e.getList("Items", Tag.TAG_COMPOUND);
            for (int j = 0; j < itemList.size(); j++) items.add(ItemStack.parseOptional(RegistryAccess.EMPTY, itemList.getCompound(j)));
            loaded.add(new SlotMachineEntry(e.getInt("Weight"), items, e.getLong("Money")));
        }
        setup(MoneyValue.of(tag.getLong("Price")), loaded);
    }
}
