package com.dianping.shield.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An array list whose range removal is open to its users.
 */
public class RangeRemoveableArrayList<E> extends ArrayList<E> {

    public RangeRemoveableArrayList() {
    }

    public RangeRemoveableArrayList(Collection<? extends E> items) {
        super(items);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }
}
