package com.meituan.retail.c.android.category.components.list.multiopt;

import java.util.ArrayList;
import java.util.List;

/** What the filter panel keeps of one option page: its index, its scroll and which sifts are expanded. */
class OptionState {
    int optionIndex;
    int scrollY;
    final List<Integer> expandedSiftIndexes = new ArrayList<>();
}
