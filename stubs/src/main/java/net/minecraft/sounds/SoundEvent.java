// Stand-in for a Minecraft sound: a dedicated server plays none, so it is a plain marker.
package net.minecraft.sounds;

public final class SoundEvent {}
