// Stand-in for a Minecraft data component type: a typed key.
package net.minecraft.core.component;

public final class DataComponentType<T> {}
