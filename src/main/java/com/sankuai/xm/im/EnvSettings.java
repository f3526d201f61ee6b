/*
 * Holds the network environment and a set of short codes, with the environment falling back to
 * ENV_RELEASE.
 */
package com.sankuai.xm.im;

import com.sankuai.xm.network.setting.EnvType;

import java.util.Set;

public final class EnvSettings {
    public EnvType env;
    public Set<Short> codes = null;

    public EnvSettings() {
    }

    /**
     * A null env is replaced by ENV_RELEASE on first read, so this getter never returns null.
     */
    public final EnvType getEnv() {
        if (this.env == null) {
            this.env = EnvType.ENV_RELEASE;
        }
        return this.env;
    }

    /**
     * codes stays null until setCodes is called, so callers must handle null.
     */
    public final Set<Short> getCodes() {
        return this.codes;
    }

    public final void resetEnv() {
        this.env = EnvType.ENV_RELEASE;
    }

    public final synchronized void flush() {
    }

    public final void setCodes(Set<Short> set) {
        this.codes = set;
    }
}
