/*
 * Single-method interface, so a method reference such as FMLPaths.GAMEDIR::get implements it.
 */
package com.welvevik.torque.layer.platform;

import java.nio.file.Path;

public interface PlatformEnvironment {
    Path gameDirectory();
}
