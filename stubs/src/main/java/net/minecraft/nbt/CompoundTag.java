// Stand-in for Minecraft's compound NBT tag; missing or wrongly typed keys read as 0, "" or empty.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public void putByte(String key, byte v) { tags.put(key, new NumericTag(TAG_BYTE, v)); }
    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }
    public void putInt(String key, int v) { tags.put(key, new NumericTag(TAG_INT, v)); }
    public void putLong(String key, long v) { tags.put(key, new NumericTag(TAG_LONG, v)); }
    public void putDouble(String key, double v) { tags.put(key, new NumericTag(TAG_DOUBLE, v)); }
    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean contains(String key) { return tags.containsKey(key); }

    /** Any numeric tag matches a numeric type, as in the game. */
    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        // Any numeric tag matches any type up to TAG_DOUBLE here, whereas Minecraft matches the
        // type exactly unless it is 99, its any-number code.
        return t != null && (t.getId() == type || (t instanceof NumericTag && type <= TAG_DOUBLE));
    }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value : 0; }
    public byte getByte(String key) { return number(key).byteValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value : ""; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == elementType) ? l : new ListTag();
    }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.put(key, Tag.read(id, in));
        }
        return tag;
    }

    @Override
    public String toString() { return tags.toString(); }
}
