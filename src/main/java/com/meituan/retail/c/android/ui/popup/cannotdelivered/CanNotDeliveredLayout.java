/*
 * A popup layout that becomes visible when shown and asks its PopupController to close when its
 * subtitle is tapped. The controller is stored by setCallback and used by dismiss, so setCallback
 * has to be called before any tap reaches this view. Each method first asks PatchProxy whether a
 * redirect applies. If one does, the call goes to accessDispatch and the method's own body is
 * skipped.
 */
package com.meituan.retail.c.android.ui.popup.cannotdelivered;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.ui.popup.PopupController;
import com.meituan.retail.c.android.ui.popup.PopupView;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CanNotDeliveredLayout extends RelativeLayout implements View.OnClickListener, PopupView<String> {
    /**
     * Static redirect hook that every method passes to PatchProxy.isSupport before running its own
     * body.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Stays null until onFinishInflate has looked up the inflated child.
     */
    private TextView subTitleView;

    /**
     * Null until setCallback runs; dismiss dereferences it without a check.
     */
    private PopupController popupCallback;

    public CanNotDeliveredLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "59b6a5f5e8cc5080d64310f5def5cff8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "59b6a5f5e8cc5080d64310f5def5cff8", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "c404fd4e8a0359475f5664c7f095556b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "c404fd4e8a0359475f5664c7f095556b", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();

        // The lookup waits until super.onFinishInflate, because the XML children exist only then.
        // The cast assumes tv_sub_title is a TextView.
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        // This layout goes to a CartAddClickListener that is set on the subtitle, so subtitle taps
        // are the path towards onClick.
        subTitleView.setOnClickListener(new CartAddClickListener(this));
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "af0a3dca5d6e19d57fdb18615d683c0f", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "af0a3dca5d6e19d57fdb18615d683c0f", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The tapped view is ignored, so any click that reaches here closes the popup.
        dismiss();
    }

    @Override
    public void show(String data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, "e22bc6e24c5a7e91ab991d5fa079cc0e", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, "e22bc6e24c5a7e91ab991d5fa079cc0e", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The data argument is unused. Showing only flips visibility, and hiding is left to the
        // controller.
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "5a3848e0e1ad375990934ca7840c3bde", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "5a3848e0e1ad375990934ca7840c3bde", new Class[0], Void.TYPE);
            return;
        }
        // The view's own visibility is not changed here; closing is entirely up to the controller.
        popupCallback.dismiss();
    }

    @Override
    public void setCallback(PopupController callback) {
        // A later call replaces the controller, and that controller then receives all following
        // dismiss calls.
        this.popupCallback = callback;
    }
}
