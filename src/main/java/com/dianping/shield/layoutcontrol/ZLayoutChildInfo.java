package com.dianping.shield.layoutcontrol;

/**
 * How a layout controller places one child view.
 */
public class ZLayoutChildInfo {
}
