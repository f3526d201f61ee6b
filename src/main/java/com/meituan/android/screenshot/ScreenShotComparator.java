/*
 * Orders screenshot listener entries by ascending priority in mode 0, and compares strings by
 * LongTailConfig.compareByLength in any other mode. TIME_ORDER and NAME_ORDER are shared instances
 * of the two modes.
 */
package com.meituan.android.screenshot;

import com.meituan.android.screenshot.model.ScreenShotEntity;
import com.meituan.retail.common.longtail.LongTailConfig;

import java.util.Comparator;

public final class ScreenShotComparator implements Comparator {
  public static final ScreenShotComparator TIME_ORDER = new ScreenShotComparator(0);
  public static final ScreenShotComparator NAME_ORDER = new ScreenShotComparator(1);
  public final int mode;

  public ScreenShotComparator(int mode) {
    this.mode = mode;
  }

  @Override
  public final int compare(Object left, Object right) {
    switch (mode) {
      case 0:
        // Lower priority values sort first.
        return ((ScreenShotEntity) left).priority - ((ScreenShotEntity) right).priority;
      default:
        // Both arguments are cast to String, so this mode accepts only string elements.
        return LongTailConfig.compareByLength((String) left, (String) right);
    }
  }
}
