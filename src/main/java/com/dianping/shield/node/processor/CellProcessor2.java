package com.dianping.shield.node.processor;

/**
 * A step of the cell processing that an expose manager runs for the cells it watches.
 */
public abstract class CellProcessor2 extends CellProcessorBase {
}
