// Stand-in for Minecraft's list NBT tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag tag) { return list.add(tag); }
    public int size() { return list.size(); }
    public boolean isEmpty() { return list.isEmpty(); }
    public Tag get(int i) { return list.get(i); }

    @Override
    public java.util.Iterator<Tag> iterator() { return list.iterator(); }

    public CompoundTag getCompound(int i) {
        return i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int i) {
        return i < list.size() && list.get(i) instanceof StringTag s ? s.value : "";
    }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public void write(DataOutput out) throws IOException {
        // Writes a type byte before each element, whereas Minecraft writes the element type once,
        // before the count, so the bytes differ.
        out.writeInt(list.size());
        for (Tag t : list) {
            out.writeByte(t.getId());
            t.write(out);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        ListTag tag = new ListTag();
        for (int n = in.readInt(); n > 0; n--) tag.add(Tag.read(in.readByte(), in));
        return tag;
    }

    @Override
    public String toString() { return list.toString(); }
}
