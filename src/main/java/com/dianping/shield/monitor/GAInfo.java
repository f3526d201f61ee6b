package com.dianping.shield.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * Labelled analytics type pair. The fields are public and mutable, and the getters return them as
 * they currently are.
 */
public final class GAInfo {

    @NotNull
    public String label;

    @NotNull
    public ShieldGAType gaType;

    public GAInfo(@NotNull ShieldGAType gaType, @NotNull String label) {
        this.gaType = gaType;
        this.label = label;
    }

    @NotNull
    public String getLabel() {
        return this.label;
    }

    @NotNull
    public ShieldGAType getGaType() {
        return this.gaType;
    }
}
