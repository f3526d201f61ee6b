package com.dianping.shield.node.cellnode;

import com.dianping.shield.entity.ScrollDirection;

/**
 * A change of how much of an item shows: the item, its old and new attach state, the scroll
 * direction that caused it, and the item's position.
 */
public class AppearanceChange<T> {
    public final T item;
    public final AttachStatus oldStatus;
    public final AttachStatus newStatus;
    public final ScrollDirection direction;
    public final Object position;

    public AppearanceChange(T item, AttachStatus oldStatus, AttachStatus newStatus, ScrollDirection direction, Object position) {
        this.item = item;
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
        this.direction = direction;
        this.position = position;
    }

    public T getItem() {
        return item;
    }

    public T getTarget() {
        return item;
    }

    public AttachStatus getNewStatus() {
        return newStatus;
    }

    public AttachStatus getOldStatus() {
        return oldStatus;
    }

    public ScrollDirection getDirection() {
        return direction;
    }

    public Object getPosition() {
        return position;
    }
}
