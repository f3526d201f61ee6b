/*
 * A title row for a home list module, with a title text and a "more" text that can be relabelled
 * or hidden. Both TextViews are looked up in onFinishInflate, so the layout is meant to be
 * inflated from XML that holds children with ids tv_title and tv_more. The setters only work after
 * that lookup. A click anywhere on the row reaches onClick through a DismissClickListener wrapper,
 * and onClick passes it on to the single OnMoreClickListener if one is set.
 */
package com.meituan.retail.c.android.ui.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.client.android.mine.utils.DismissClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 通用ui布局
 */
public class ListModuleTitleLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Patch hook shared by every patched method here: when PatchProxy.isSupport reports a patch
     * for a method, the call goes through accessDispatch instead of the body below it.
     */
    public static ChangeQuickRedirect redirectTarget;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 右侧前往文字
     */
    private TextView moreView;
    /**
     * 更多点击
     */
    private OnMoreClickListener moreClickListener;

    public ListModuleTitleLayout(Context context) {
        super(context);
        // In the constructors the patch check comes after super(...), so a patch can add work but
        // cannot replace the LinearLayout setup.
        if (PatchProxy.isSupport(new Object[]{context}, this, redirectTarget, false, "e2bfedc97594feed5ba36259244e0f1a", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirectTarget, false, "e2bfedc97594feed5ba36259244e0f1a", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ListModuleTitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirectTarget, false, "17164a6205b768b78ba73e8f80c6e5cb", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirectTarget, false, "17164a6205b768b78ba73e8f80c6e5cb", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public ListModuleTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, redirectTarget, false, "3326e16e349ef5026372de8c22ea7101", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, redirectTarget, false, "3326e16e349ef5026372de8c22ea7101", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "91936d0ebcf11517c65ab9574c3414af", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "91936d0ebcf11517c65ab9574c3414af", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // Both lookups give null if the inflated XML lacks these ids, and setTitle, setMore and
        // setMoreEnable would then throw NullPointerException.
        titleView = (TextView) findViewById(ResourceIds.IdRes2.tv_title);
        moreView = (TextView) findViewById(ResourceIds.IdRes2.tv_more);
        // The listener is set on the whole layout, not on moreView, so a tap on the title also
        // ends up in onClick; the wrapper is given this layout as the handler.
        setOnClickListener(new DismissClickListener(this));
    }

    /**
     * titleView is assigned only in onFinishInflate, so this must not be called before inflation
     * finishes.
     */
    public void setTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, redirectTarget, false, "ba7abde556a8eb04ee1d8bf6b4988fe5", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, redirectTarget, false, "ba7abde556a8eb04ee1d8bf6b4988fe5", new Class[]{String.class}, Void.TYPE);
        } else {
            titleView.setText(title);
        }
    }

    public void setMore(String more) {
        if (PatchProxy.isSupport(new Object[]{more}, this, redirectTarget, false, "3a00a3956a91e6e66971d86ee16114d5", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{more}, this, redirectTarget, false, "3a00a3956a91e6e66971d86ee16114d5", new Class[]{String.class}, Void.TYPE);
        } else {
            moreView.setText(more);
        }
    }

    /**
     * The int goes straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
     * View.GONE rather than a flag; hiding moreView leaves the row itself clickable.
     */
    public void setMoreEnable(int visibility) {
        if (PatchProxy.isSupport(new Object[]{visibility}, this, redirectTarget, false, "410b9e21e7fd2a6073e7200bb59b300f", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{visibility}, this, redirectTarget, false, "410b9e21e7fd2a6073e7200bb59b300f", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            moreView.setVisibility(visibility);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null makes row clicks do
     * nothing. Unlike the other methods this one has no patch hook.
     */
    public void setMoreClickListener(OnMoreClickListener listener) {
        moreClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, redirectTarget, false, "2c1eff0acbdc00f990bfe263f5625414", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, redirectTarget, false, "2c1eff0acbdc00f990bfe263f5625414", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The clicked view is ignored, and a click before any listener is set is dropped.
        if (moreClickListener != null) {
            moreClickListener.onClick();
        }
    }

    /**
     * 右侧前往点击
     */
    public interface OnMoreClickListener {
        /**
         * Takes no arguments, so the handler cannot tell which part of the row was tapped.
         */
        void onClick();
    }
}
