package com.dianping.agentsdk.framework;

/**
 * An agent that shows one item of a page.
 */
public interface ItemAgent {
}
