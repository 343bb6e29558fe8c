// Stand-in for NeoForge's mod config: a spec, its type and its file name.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    public enum Type { COMMON, CLIENT, SERVER }
}
