/*
 * Loader-neutral view of a command's sender, for naming it and replying in colour.
 */
package com.welvevik.torque.layer.net.minecraft.commands;

public interface CommandSender {
    String getNameString();

    boolean hasPlayer();

    void send(String message, CommandColor color);

    void sendClickable(String message, CommandColor color, String url);
}
