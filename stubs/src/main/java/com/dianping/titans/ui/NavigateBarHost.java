package com.dianping.titans.ui;

/*
 * Stand-in for the marker type of a host that owns the titans web container's navigation bar (an
 * engine not in this tree).
 */
public interface NavigateBarHost {
}
