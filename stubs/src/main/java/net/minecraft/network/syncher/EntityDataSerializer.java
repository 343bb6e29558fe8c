// Stand-in for Minecraft's synced-data serializer: a type marker.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {}
