package com.dianping.shield.sectionrecycler;

import android.view.View;

/**
 * A recycler view that knows the adapter position of one of its child views.
 */
public interface AdapterPositionResolver {
    int resolveAdapterPosition(View child);
}
