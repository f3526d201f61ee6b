/*
 * Supplies the end-of-row "more" indicator for the stretch behaviour inherited from StretchEvents.
 * createView builds a narrow TextView with an arrow drawable below its text. updateProgress
 * relabels and slides that view as the stretch distance changes, and onRelease decides whether to
 * request a load. The label and the load decision use the same threshold of three quarters of max,
 * and both report to the inherited listener only when one is set. updateProgress relies on the
 * inherited moreView being the TextView built here, and the constructors and methods defer to
 * PatchProxy the same way as in the subclass.
 */
package com.meituan.retail.c.android.widget.stretchmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 继承StretchEvents，实现加载更多text，
 * 并在stretch和release事件的分发中控制加载更多text的文案
 */

public class StretchWithMoreView extends StretchEvents {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * As in the subclass, the one- and two-argument constructors run the full chain first, before
     * their own PatchProxy check.
     */
    public StretchWithMoreView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "bf935bff02720bd7559720c7c3370c99", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "bf935bff02720bd7559720c7c3370c99", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public StretchWithMoreView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "38cfeee071d2458169fbb22796d61012", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "38cfeee071d2458169fbb22796d61012", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public StretchWithMoreView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect, false, "cdbee695d13dae67342e5b150e4464d5", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect, false, "cdbee695d13dae67342e5b150e4464d5", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * 默认的加载更多控件
     */
    @Override
    public View createView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "0fee366159886e4dae0ac3b46dacb676", 4611686018427387904L, new Class[]{Context.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "0fee366159886e4dae0ac3b46dacb676", new Class[]{Context.class}, View.class);
        }
        // The label is a fixed 48dp-wide column, placed at the end and vertically centred when the
        // parent is a FrameLayout. With 15dp and 20dp of horizontal padding, that leaves 48 - 15 -
        // 20 = 13dp of width for the text.
        TextView textView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 48.0f), -2);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setEms(1);
        textView.setPadding(DensityUtils.dp2px(context, 15.0f), 0, DensityUtils.dp2px(context, 20.0f), 0);
        textView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, ResourceIds.ColorIds.textColorSecondary));
        // setTextSize(float) uses sp units, so this is 11sp.
        textView.setTextSize(11.0f);
        // The arrow goes in the bottom slot of the start, top, end, bottom order, so it sits under
        // the label with a 5dp gap.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, ResourceIds.DrawableIds.controls_ic_stretch_more_arrow);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 5.0f));
        // The view starts shifted 35dp toward the end. updateProgress replaces this with max - stretch
        // once stretching is reported.
        textView.setTranslationX(DensityUtils.dp2px(context, 35.0f));
        return textView;
    }

    @Override
    public void updateProgress(int stretch, int max) {
        if (PatchProxy.isSupport(new Object[]{new Integer(stretch), new Integer(max)}, this, changeQuickRedirect, false, "85b44b4397d3b8f202919da8ba95b947", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(stretch), new Integer(max)}, this, changeQuickRedirect, false, "85b44b4397d3b8f202919da8ba95b947", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The cast assumes moreView is a TextView like the one createView returns; an override of
        // createView that returns another view type would throw here.
        TextView textView = (TextView) this.moreView;
        // 拉伸未超过3/4时提示查看更多，超过后提示释放加载
        if (stretch < max / 4.0f * 3.0f) {
            textView.setText(getContext().getString(ResourceIds.StringIds.controls_stretch_view_more));
            // The listener is told on every progress update, not only when the threshold is
            // crossed. The threshold is a float, so with max = 201 it is 150.75, and a stretch of
            // 150 still shows the view-more text.
            if (listener != null) {
                listener.onStretchChanged(true);
            }
        } else {
            textView.setText(getContext().getString(ResourceIds.StringIds.controls_stretch_release_load));
            if (listener != null) {
                listener.onStretchChanged(false);
            }
        }
        // At stretch = 0 the view sits max pixels further toward the end, and at stretch = max it is at its
        // laid-out position.
        this.moreView.setTranslationX(max - stretch);
    }

    @Override
    public void onRelease(int stretch, int max) {
        // onLoadMore fires only at or beyond the same 3/4 threshold used for the text. With max =
        // 200, releasing at 150 loads and releasing at 149 does not. With no listener, release
        // does nothing.
        if (PatchProxy.isSupport(new Object[]{new Integer(stretch), new Integer(max)}, this, changeQuickRedirect, false, "f7b45a6382b7baba44662953bcb48e26", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(stretch), new Integer(max)}, this, changeQuickRedirect, false, "f7b45a6382b7baba44662953bcb48e26", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (listener != null && stretch >= max / 4.0f * 3.0f) {
            listener.onLoadMore();
        }
    }
}
