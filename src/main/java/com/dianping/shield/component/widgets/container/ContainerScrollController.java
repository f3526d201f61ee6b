package com.dianping.shield.component.widgets.container;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The scroll side of a page container: its scroll listeners, and where a child sits.
 */
public interface ContainerScrollController {
    void addScrollListener(RecyclerView.OnScrollListener listener);

    void removeScrollListener(RecyclerView.OnScrollListener listener);

    Rect getChildRect(View child);
}
