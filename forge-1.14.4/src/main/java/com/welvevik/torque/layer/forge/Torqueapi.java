/*
 * Forge mod entry point: the constructor installs a ForgePlatform built from the logger, Minecraft
 * version and detected API version into TorqueLayer, then logs through that platform, so init must
 * run before platform() is used.
 */
package com.welvevik.torque.layer.forge;

import com.welvevik.torque.layer.TorqueLayer;
import com.welvevik.torque.layer.TorqueVersion;

import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(Torqueapi.MODID)
public class Torqueapi {
    public static final String MODID = "torqueapi";
    public static final String MC_VERSION = "1.14.4";
    public static final String API_VERSION = TorqueVersion.detect(Torqueapi.class);

    private static final Logger LOGGER = LogManager.getLogger();

    public Torqueapi() {
        TorqueLayer.init(new ForgePlatform(LOGGER, MC_VERSION, API_VERSION));
        TorqueLayer.platform().info("TorqueAPI Forge " + MC_VERSION + " layer initialized");
    }
}
