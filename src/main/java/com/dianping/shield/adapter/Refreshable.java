/*
 * Declares one no-argument refresh hook for implementers to supply.
 */
package com.dianping.shield.adapter;

public interface Refreshable {
    void refresh();
}
