/*
 * Every call looks up the platform anew, so these throw IllegalStateException until
 * TorqueLayer.init has run, and results come from whichever platform is installed at that moment.
 */
package com.welvevik.torque.layer.net.minecraft.nbt;

import com.welvevik.torque.layer.TorqueLayer;

/**
 * Creates tags through the installed platform.
 */
public final class Nbt {
    private Nbt() {
    }

    public static CompoundTag newCompoundTag() {
        return TorqueLayer.platform().newCompoundTag();
    }

    public static Tag stringTag(String value) {
        return TorqueLayer.platform().stringTag(value);
    }

    public static Tag intTag(int value) {
        return TorqueLayer.platform().intTag(value);
    }

    public static Tag byteTag(byte value) {
        return TorqueLayer.platform().byteTag(value);
    }
}
