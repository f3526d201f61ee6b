/*
 * Moves one cell view vertically against the content offset: each offset change sets the view's
 * translationY to the negated offset, so an offset of 120 draws the view 120 pixels higher. A null
 * view makes every change a no-op.
 */
package com.dianping.shield.component.widgets.container.delegate;

import android.view.View;

import com.dianping.shield.node.itemcallbacks.ContentOffsetListener;

import java.util.Objects;

public final class HeaderOffsetListener implements ContentOffsetListener {
    public final View view;
    public final PageLayerDelegate owner;

    @Override // com.dianping.shield.node.itemcallbacks.ContentOffsetListener
    public final void onOffsetChanged(int i) {
        View view = this.view;
        if (view != null) {
            Objects.requireNonNull(this.owner);
            view.setTranslationY((float) (-i));
        }
    }

    public HeaderOffsetListener(PageLayerDelegate pageLayerDelegate, View view) {
        this.owner = pageLayerDelegate;
        this.view = view;
    }
}
