package com.meituan.retail.c.android.utils.event;

/**
 * Posted on the event bus when the user's store is switched.
 */
public class PoiSwitchEvent {
}
