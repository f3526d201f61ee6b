package com.dianping.shield.node.processor.legacy.row;

import android.view.View;

/**
 * Hears a click on a row of the older row model.
 */
public interface RowCallback {
    void onRowClick(View view, int section, int row);
}
