package com.dianping.agentsdk.framework;

/**
 * A view cell an agent puts on its page.
 */
public interface CellInterface {
}
