/*
 * A category label whose text colour follows atmosphere events. While attached to a window it is
 * registered on the app EventBus. Each AtmosphereEvent turns the text white when the event's
 * visible flag is true, and back to the secondary text colour otherwise. Registration is tied to
 * attach and detach, so events posted while the view is off the window are not seen, and the
 * colour stays as last set.
 */
package com.meituan.retail.c.android.ui.home.category;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.otto.Subscribe;

/**
 * 根据氛围事件切换文字颜色的类目文字
 */
public class HomeAtmosphereCategoryTextView extends AppCompatTextView {
    public static ChangeQuickRedirect redirectTarget;
    /**
     * Log prefix, set once in the static block below; it stays null when a patch takes over that
     * block.
     */
    private static final String TAG;

    static {
        if (PatchProxy.isSupport(new Object[0], null, redirectTarget, true, "d819db984ecbfcc6ff6a97d3c6a12f9a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, redirectTarget, true, "d819db984ecbfcc6ff6a97d3c6a12f9a", new Class[0], Void.TYPE);
            TAG = null;
        } else {
            TAG = HomeAtmosphereCategoryTextView.class.getSimpleName();
        }
    }

    /**
     * Only the two-argument constructor exists, the one used when the view is inflated from XML.
     */
    public HomeAtmosphereCategoryTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirectTarget, false, "d9d072efded61ae7adc42e885feda55d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirectTarget, false, "d9d072efded61ae7adc42e885feda55d", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "b36277dd0d67d92be90c60e829ea75b7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "b36277dd0d67d92be90c60e829ea75b7", new Class[0], Void.TYPE);
            return;
        }
        // super runs before registering, and the paired unregister in onDetachedFromWindow keeps
        // the bus from holding the view after it leaves the window.
        super.onAttachedToWindow();

        LogUtils.printf("atmosphere", TAG + "#onAttachedToWindow", new Object[0]);
        com.meituan.retail.c.android.utils.EventBus.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, redirectTarget, false, "b0106806a8deeaf022072caac8895283", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectTarget, false, "b0106806a8deeaf022072caac8895283", new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();

        LogUtils.printf("atmosphere", TAG + "#onDetachedFromWindow", new Object[0]);
        // Must stay paired with the register in onAttachedToWindow; a view that is attached again
        // registers again, so it keeps getting events across reattachment.
        com.meituan.retail.c.android.utils.EventBus.getInstance().unregister(this);
    }

    /**
     * Handler for AtmosphereEvent posts, reached only while the view is registered; only the
     * event's visible flag is read.
     */
    @Subscribe
    public void showAtmosphere(AtmosphereEvent events) {
        if (PatchProxy.isSupport(new Object[]{events}, this, redirectTarget, false, "a1db4ee6e02312ba24ec67dfa127f5b0", 4611686018427387904L, new Class[]{AtmosphereEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{events}, this, redirectTarget, false, "a1db4ee6e02312ba24ec67dfa127f5b0", new Class[]{AtmosphereEvent.class}, Void.TYPE);
            return;
        }

        LogUtils.printf("atmosphere", TAG + "#showAtmosphere = " + events.visible, new Object[0]);
        // The colour is looked up from resources on each event, and the two branches cover every
        // value of visible, so the last event received always decides the colour.
        if (events.visible) {
            //设置成白色
            setTextColor(getResources().getColor(ResourceIds.ColorRes2.colorWhite));
        } else {
            //恢复为次要文字颜色
            setTextColor(getResources().getColor(ResourceIds.ColorRes2.textColorSecondary));
        }
    }

}
