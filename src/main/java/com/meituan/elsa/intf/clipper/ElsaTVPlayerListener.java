package com.meituan.elsa.intf.clipper;

/**
 * Told of the editor player's failures: whether it happened while preparing, and its code.
 */
public interface ElsaTVPlayerListener {
    void onError(boolean prepared, int code);
}
