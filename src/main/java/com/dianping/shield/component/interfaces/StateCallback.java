/*
 * Pair of hooks: one for when something starts, one for when it stops.
 */
package com.dianping.shield.component.interfaces;

public interface StateCallback {
     void onStart();

    void onStop();
}
