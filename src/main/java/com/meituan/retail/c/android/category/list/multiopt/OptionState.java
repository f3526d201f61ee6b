package com.meituan.retail.c.android.category.list.multiopt;

import java.util.ArrayList;
import java.util.List;

/**
 * What MultiOptionView remembers of one option tab between openings: its scroll offset and the
 * groups the user expanded.
 */
class OptionState {
    int key;
    int scrollY;
    final List<Integer> expandedItems = new ArrayList<>();
}
