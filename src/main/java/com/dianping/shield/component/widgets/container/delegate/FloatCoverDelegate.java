/*
 * Puts one caller-supplied view into a bottom area of the root view and shows or hides that area.
 * bindViews looks up the float cover layout and the bottom view in the root view, so setRootView
 * must come before attachContainer. It also adds a full-width LinearLayout into the bottom view,
 * and accept swaps that layout's single child. reset takes the layout back out and drops every
 * reference.
 */
package com.dianping.shield.component.widgets.container.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dianping.agentsdk.pagecontainer.ViewFilter;
import com.meituan.retail.v.android.R;

public final class FloatCoverDelegate extends BaseContainerDelegate<ViewGroup> implements ViewFilter {
    public RelativeLayout floatCoverLayout;
    public ViewGroup bottomView;
    public LinearLayout coverContainer;

    /**
     * A non-null view is first removed from its current parent, because Android rejects adding a
     * view that already has one. The cover holds at most one view at a time. A null view clears
     * the cover, hides the bottom area and returns false.
     */
    @Override
    public boolean accept(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            this.coverContainer.removeAllViews();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so a view that has no params fills
                // the width and wraps its height.
                layoutParams = new ViewGroup.LayoutParams(-1, -2);
            }

            this.coverContainer.addView(view, layoutParams);
            this.bottomView.setVisibility(View.VISIBLE);
            return true;
        } else {
            this.coverContainer.removeAllViews();
            this.bottomView.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    final public void bindViews() {
        // The root view must contain floatcover_layout and bottom_view. The bottom area starts
        // hidden.
        this.floatCoverLayout = (RelativeLayout) this.getRootView().findViewById(R.id.floatcover_layout);
        this.bottomView = (ViewGroup) this.getRootView().findViewById(R.id.bottom_view);
        this.coverContainer = new LinearLayout(this.getContext());
        this.coverContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        this.bottomView.setVisibility(View.GONE);
        this.bottomView.addView(this.coverContainer);
    }

    @Override
    public final void reset() {
        // The null checks let reset run even when bindViews never ran.
        ViewGroup bottom = this.bottomView;
        if (bottom != null) {
            bottom.removeView(this.coverContainer);
        }

        RelativeLayout floatCover = this.floatCoverLayout;
        if (floatCover != null) {
            floatCover.removeAllViews();
            this.floatCoverLayout = null;
        }

        this.bottomView = null;
        this.coverContainer = null;
        super.reset();
    }

    public FloatCoverDelegate(Context context) {
        super(context);
    }
}
