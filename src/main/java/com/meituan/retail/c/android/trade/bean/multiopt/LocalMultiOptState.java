package com.meituan.retail.c.android.trade.bean.multiopt;

import java.util.HashSet;
import java.util.Set;

/**
 * What MultiOptionView remembers of one option tab between openings: its index, scroll offset and
 * the groups the user expanded.
 */
class LocalMultiOptState {
    int mIndex;
    int mScrollY;
    final Set<Integer> mExpandedIndexes = new HashSet<>();
}
