package com.dianping.picassocontroller.widget;

/** Stand-in for the Picasso renderer's host widget, the view that wraps a rendered page. */
public interface HostWidget {
}
