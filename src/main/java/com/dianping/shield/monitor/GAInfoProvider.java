package com.dianping.shield.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the non-null GAInfo for a component.
 */
public interface GAInfoProvider {
     @NotNull GAInfo getShieldGAInfo();
}
