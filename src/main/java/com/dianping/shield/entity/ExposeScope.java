package com.dianping.shield.entity;

/**
 * When a cell counts as seen: as soon as a pixel shows (PX), or only when it shows whole.
 */
public enum ExposeScope {
    PX, COMPLETE
}
