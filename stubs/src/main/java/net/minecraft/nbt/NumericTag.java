// Stand-in for Minecraft's numeric NBT tags (byte, int, long, double) in one class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() { return id; }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    /**
     * Prints the bare number, while Minecraft's byte, long and double tags add a b, L or d suffix.
     */
    @Override
    public String toString() { return String.valueOf(value); }
}
