/*
 * Click handler for one poster item: when the adapter has a listener and the tapped position is
 * not already selected, it casts that listener to ScrollCallback and asks it to scroll to this
 * position.
 */
package com.sankuai.android.share.common.util;

import android.view.View;

import com.sankuai.android.share.common.ScrollCallback;

public final class ItemClickListener implements View.OnClickListener {

    public final PosterAdapter adapter;
    public final int position;

    public ItemClickListener(PosterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        final PosterAdapter posterAdapter = this.adapter;
        final int pos = this.position;
        final PosterAdapter.PosterListener listener = posterAdapter.listener;
        // Tapping the item that is already selected does nothing, so no redundant scroll is
        // requested.
        if (listener != null && pos != posterAdapter.selectedPosition) {
            // 回调寻找
            ((ScrollCallback) listener).scrollToIndex(pos);
        }
    }
}
