/*
 * Adds no members of its own to OperatorConfigListener.
 */
package com.meituan.passport.plugins;

public interface PluginMarker extends com.meituan.passport.onekeylogin.OperatorConfigListener {
}
