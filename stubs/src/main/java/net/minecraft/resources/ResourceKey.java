// Stand-in for Minecraft's typed resource key.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    @Override
    public String toString() { return "ResourceKey[" + location + "]"; }
}
