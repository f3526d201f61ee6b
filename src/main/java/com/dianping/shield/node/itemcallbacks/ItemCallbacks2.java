package com.dianping.shield.node.itemcallbacks;

import android.view.View;

/**
 * What a cell node does when its view is clicked.
 */
public interface ItemCallbacks2 {
    void onClick(View view);
}
