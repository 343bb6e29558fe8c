// Stand-in for Minecraft's sounds, the ones the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    public static final SoundEvent VILLAGER_NO = new SoundEvent(), VILLAGER_YES = new SoundEvent(),
            EXPERIENCE_ORB_PICKUP = new SoundEvent(), PLAYER_LEVELUP = new SoundEvent();
    /**
     * Direct holders tied to no registry, unlike Minecraft's registered references.
     */
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(new SoundEvent()),
            NOTE_BLOCK_BASS = Holder.direct(new SoundEvent()), NOTE_BLOCK_HARP = Holder.direct(new SoundEvent());
}
