/*
 * Holds the version with its dots removed, so "1.9.0" becomes "190".
 */
package com.sankuai.eh.component.service.env;

public final class EnvInfo {
    public static final String version = "1.9.0".replace(".", "");
}
