/*
 * Hosts the tool box and a near-store tip, and is handed to the tool box in onFinishInflate as its
 * tip controller. showTip displays the tip only while a default shared-preferences flag is still
 * true. It clears that flag at once and schedules a hide after three seconds through
 * TipDismissHandler. hideTip hides the tip immediately and cancels that pending message. The
 * handler reaches the tip only through a weak reference, and both tip methods rely on
 * onFinishInflate having found the tip view.
 */
package com.meituan.retail.c.android.ui.home.toolbox;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.res.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

public class ToolBoxParentLayout extends FrameLayout implements NearStoreTipController {

    public static ChangeQuickRedirect changeQuickRedirect;
    private ToolBoxLayout toolBox;
    private TextView tipView;
    /**
     * Created in onFinishInflate. Handler's no-argument super constructor binds it to the Looper
     * of the creating thread, and its messages are handled there.
     */
    private TipDismissHandler tipHandler;

    /**
     * Preference key for the show-once flag. Every constructor sets the same value, and an absent
     * key reads as true, so the tip shows on the first call when nothing has been stored yet.
     */
    private String tipKey;

    public ToolBoxParentLayout(@NonNull Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "23d91fda9387f46d0cb02bd5974e006d", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "23d91fda9387f46d0cb02bd5974e006d", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        tipKey = "KEY_SHOW_NEAR_STORE_TIP";
    }

    public ToolBoxParentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "3504c59f2735407a3c91ad406f1e1a1b", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "3504c59f2735407a3c91ad406f1e1a1b", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        tipKey = "KEY_SHOW_NEAR_STORE_TIP";
    }

    public ToolBoxParentLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "c63363f49fc247e8f7603ca9a0ca0b49", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "c63363f49fc247e8f7603ca9a0ca0b49", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        tipKey = "KEY_SHOW_NEAR_STORE_TIP";
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "00ecf3356a7620e6768f43126f36084b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "00ecf3356a7620e6768f43126f36084b", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();

        tipView = (TextView) findViewById(R.id.tv_near_store_tip);
        toolBox = (ToolBoxLayout) findViewById(R.id.toolbox);
        // Passes this layout to the tool box through setHandleEvent, so the tool box holds it as
        // its NearStoreTipController.
        toolBox.setHandleEvent(this);

        // Built after the tip view is found, because the handler captures that view once. A later
        // change to tipView would not reach it.
        tipHandler = new TipDismissHandler(tipView);
    }

    @Override
    public void showTip() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "deb4175894a81d6592b38e1467d37d8d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "deb4175894a81d6592b38e1467d37d8d", new Class[0], Void.TYPE);
            return;
        }
        boolean showTip = PreferenceManager
                .getDefaultSharedPreferences(AppContext.getContext())
                .getBoolean(tipKey, true);
        // The flag is written false before the tip appears, so the tip shows at most once while
        // the flag stays stored. apply writes asynchronously, but the in-memory value changes at
        // once.
        if (showTip) {
            PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getContext())
                    .edit()
                    .putBoolean(tipKey, false)
                    .apply();
            tipView.setVisibility(View.VISIBLE);
            if (tipHandler != null) {
                // Message what 0 is the only one used, and hideTip removes it by the same value.
                // Once the flag is false, later showTip calls return early and queue nothing.
                tipHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    @Override
    public void hideTip() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "996ad34f7bad75350ec362dcd40726d5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "996ad34f7bad75350ec362dcd40726d5", new Class[0], Void.TYPE);
            return;
        }
        tipView.setVisibility(View.GONE);
        if (tipHandler != null) {
            // Removing the queued message stops the delayed hide from firing after the tip is
            // already gone.
            tipHandler.removeMessages(0);
        }
    }

    /**
     * As a static nested class it holds no implicit reference to the outer layout. With the weak
     * tip reference, a message waiting in the queue does not keep either view reachable.
     */
    static class TipDismissHandler extends Handler {

        public static ChangeQuickRedirect changeQuickRedirect;
        private WeakReference<TextView> tipRef;

        public TipDismissHandler() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "31ef2dfe74dc38d60c13b9744ec12d39", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "31ef2dfe74dc38d60c13b9744ec12d39", new Class[0], Void.TYPE);
            }
        }

        public TipDismissHandler(TextView tip) {
            if (PatchProxy.isSupport(new Object[]{tip}, this, changeQuickRedirect, false, "c1b1036c102a17e878270bbf6663eb9f", 4611686018427387904L, new Class[]{TextView.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{tip}, this, changeQuickRedirect, false, "c1b1036c102a17e878270bbf6663eb9f", new Class[]{TextView.class}, Void.TYPE);
                return;
            }
            tipRef = new WeakReference<>(tip);
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, "c98bee992083d5f5db311bc1ba0864d2", 4611686018427387904L, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, "c98bee992083d5f5db311bc1ba0864d2", new Class[]{Message.class}, Void.TYPE);
                return;
            }
            // If the tip view has been collected before the delayed message arrives, the message
            // does nothing.
            TextView tip = tipRef.get();
            if (tip != null) {
                tip.setVisibility(View.GONE);
            }
        }
    }
}
