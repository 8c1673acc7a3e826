/*
 * Hooks NeoForge mod-config loading and reloading on the mod event bus, sending both events to the
 * same ConfigRegister.CSC_RELOAD call.
 */
package com.IxvoTia.createschematicchecker;

import com.IxvoTia.createschematicchecker.FancyConfig.ConfigRegister;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;

@EventBusSubscriber(modid = "createschematicchecker", bus = EventBusSubscriber.Bus.MOD)
public class Config {
    @SubscribeEvent
    static void onLoad(final ModConfigEvent.Loading event){
        ConfigRegister.CSC_RELOAD();
    }
    /**
     * A reload repeats the first load's call, so later config changes are handled the same way.
     */
    @SubscribeEvent
    static void onReload(final ModConfigEvent.Reloading event){
        ConfigRegister.CSC_RELOAD();
    }

}
