package com.dianping.shield.monitor;

/**
 * The kind of analytics event a shield component's GAInfo labels: a click or an exposure.
 */
public enum ShieldGAType {
    CLICK,
    VIEW
}
