/*
 * Orders DDResource objects by their last-use time, in a direction chosen at construction.
 */
package com.meituan.met.mercury.load.core;

import java.util.Comparator;

public final class LastUseComparator implements Comparator {

    public final boolean ascending;

    public LastUseComparator(boolean ascending){
        this.ascending = ascending;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final DDResource e1 = (DDResource)o1;
        final DDResource e2 = (DDResource)o2;
        if (e1 != null && e2 != null) {
            // A null on either side, or equal times, makes the two items compare as equal.
            final long ret =  e1.getLastUseMillis() - e2.getLastUseMillis();
            if (ret != 0) {
                if (ascending) {
                    // With ascending true, the later time sorts first: for times 100 and 200, ret
                    // is -100 and the method returns 1, so the 200 item comes before the 100 item.
                    return ret < 0 ? 1 : -1;
                } else {
                    return ret > 0 ? 1 : -1;
                }
            }
        }
        return 0;
    }
}
