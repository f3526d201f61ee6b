/*
 * Single-method contract for objects that can be asked to refresh.
 */
package com.dianping.shield.component.interfaces;

public interface Refreshable {
     void refresh();
}
