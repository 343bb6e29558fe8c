// Stand-in for Minecraft's registry lookups, passed through save and load calls.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
