package com.dianping.shield.node.useritem;

/**
 * An item whose identity for diffing is its hash code.
 */
public interface HashableItem {
    int hashCode();
}
