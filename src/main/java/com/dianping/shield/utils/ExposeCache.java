package com.dianping.shield.utils;

import com.dianping.shield.entity.ExposeNotification;

import java.util.ArrayList;

/**
 * The expose notifications gathered since the last reset, in order.
 */
public class ExposeCache extends ArrayList<ExposeNotification> {

    /** Forgets every notification, as when the page's expose state starts over. */
    public void reset() {
        clear();
    }
}
