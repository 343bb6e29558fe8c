// Stand-in for Minecraft's registry access; the stand-in registries are global, so it holds nothing.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
