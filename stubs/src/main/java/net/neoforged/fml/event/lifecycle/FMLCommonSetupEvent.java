// Stand-in for NeoForge's common setup event, fired on the mod bus once registries and configs are ready.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {}
