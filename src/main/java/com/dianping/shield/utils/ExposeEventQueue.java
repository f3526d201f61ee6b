package com.dianping.shield.utils;

import com.dianping.shield.entity.ExposeEvent;

import java.util.ArrayList;

/**
 * The expose events waiting to be reported, oldest first.
 */
public class ExposeEventQueue extends ArrayList<ExposeEvent> {
}
