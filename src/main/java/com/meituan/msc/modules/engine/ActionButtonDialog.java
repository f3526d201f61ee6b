/*
 * Declares a marker interface with no methods of its own.
 */
package com.meituan.msc.modules.engine;

public interface ActionButtonDialog {
}
