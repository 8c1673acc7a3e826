// Stand-in for Minecraft 1.17.1 (not served by any registry): only the members this project calls.
package net.minecraft.world.entity;

public class Entity {
}
