/*
 * NeoForge 1.21.1 entry point for the mod: its constructor gives the Torque layer a
 * NeoForgePlatform built from the logger, game version, detected API version and mod event bus,
 * then logs a start message.
 */
package com.welvevik.torque.layer.neoforge;

import com.mojang.logging.LogUtils;
import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.TorqueVersion;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(Torqueapi.MODID)
public class Torqueapi {
    public static final String MODID = "torqueapi";
    public static final String MC_VERSION = "1.21.1";
    /**
     * The API version is detected from this class.
     */
    public static final String API_VERSION = TorqueVersion.detect(Torqueapi.class);

    private static final Logger LOGGER = LogUtils.getLogger();

    public Torqueapi(IEventBus modEventBus, ModContainer modContainer) {
        // 初始化 Torque 层
        TorqueLayer.init(new NeoForgePlatform(LOGGER, MC_VERSION, API_VERSION, modEventBus));
        // Comes after the init call, which supplies the platform this message is logged through.
        TorqueLayer.platform().info("TorqueAPI NeoForge " + MC_VERSION + " layer initialized");
    }
}
