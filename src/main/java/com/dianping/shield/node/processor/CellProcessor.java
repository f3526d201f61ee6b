package com.dianping.shield.node.processor;

/**
 * A step of the cell processing a dynamic module adds to the page's own.
 */
public abstract class CellProcessor extends CellProcessorBase {
}
