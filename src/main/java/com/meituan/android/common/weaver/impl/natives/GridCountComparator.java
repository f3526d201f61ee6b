/*
 * Sorts View-to-grid-mask map entries so the entry whose mask has the most set bits comes first;
 * for masks 0b111 and 0b1, compare returns a negative number.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.view.View;

import java.util.Comparator;
import java.util.Map;

public final class GridCountComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    Map.Entry<View, Integer> entry1 = (Map.Entry<View, Integer>) o1;
    Map.Entry<View, Integer> entry2 = (Map.Entry<View, Integer>) o2;
    int gridCount1 = Integer.bitCount(entry1.getValue());
    int gridCount2 = Integer.bitCount(entry2.getValue());
    return Integer.compare(gridCount2, gridCount1);
  }
}
