/*
 * Maps a (section, row) pair to a long item id.
 */
package com.dianping.agentsdk.framework;

public interface IdProvider {

    long getItemId(int section, int row);
}
