/*
 * Orders map entries of view to coordinate history by comparing the histories' counts. reportFfp
 * sorts with it before taking the first five views that have a mark or class name.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.view.View;

import com.meituan.android.common.weaver.impl.natives.matchers.CoordinateHistory;

import java.util.Comparator;
import java.util.Map;

public final class FfpLsComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Map.Entry<View, CoordinateHistory> entrya = ((Map.Entry<View, CoordinateHistory>) o1);
        Map.Entry<View, CoordinateHistory> entryb = ((Map.Entry<View, CoordinateHistory>) o2);
        return entrya.getValue().compareCount(entryb.getValue());
    }
}
