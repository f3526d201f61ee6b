package com.dianping.shield.node.useritem;

/**
 * An item whose identity for diffing is its hash key; null when it has none.
 */
public interface HashableItem {
    Integer hashKey();
}
