package com.dianping.agentsdk.framework;

/**
 * A view cell that may give the dividers between its rows.
 */
public interface DividerInterface {
}
