/*
 * Switches between a loading animation child and an error child that are found by id after
 * inflation. Tapping the error child flips back to child 0 and asks the registered RetryCallback
 * to try again, and detaching from the window stops the animation. onFinishInflate must run before
 * clicks can arrive, because it wires the error child's listener; setCallBack may be called at any
 * time.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetailPullUpAnimationParentView extends ViewSwitcher implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until onFinishInflate runs; stopAnimation checks for null so a view built in code and
     * never inflated can still be detached.
     */
    private RetailPullUpAnimationView animationView;
    private View errorView;
    /**
     * Null means taps on the error child do nothing and the error stays shown.
     */
    private RetryCallback callback;

    public interface RetryCallback {
        void onRetry();
    }

    public RetailPullUpAnimationParentView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "9afcf000272a351d68445e03a8548b74",
                4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "9afcf000272a351d68445e03a8548b74", new Class[]{Context.class},
                    Void.TYPE);
        }
    }

    public RetailPullUpAnimationParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "7b9c1351b76ec504cb704fa1847ad92e",
                4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "7b9c1351b76ec504cb704fa1847ad92e",
                    new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "46d5cec3956aae99e433d385262db84a", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "46d5cec3956aae99e433d385262db84a", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // The layout must contain children with both ids. A missing error child makes findViewById
        // return null, and setOnClickListener below then throws.
        this.animationView = (RetailPullUpAnimationView) findViewById(com.meituan.retail.c.android.ui.R.id.rpuav_view_container);
        this.errorView = findViewById(com.meituan.retail.c.android.ui.R.id.l_loading_up_module_on_error);
        // Only the error child is clickable through this listener; onClick does not check which
        // view was tapped.
        this.errorView.setOnClickListener(this);
    }

    private void stopAnimation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "57ac1dea397d03bf775e596bd621ce45", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "57ac1dea397d03bf775e596bd621ce45", new Class[0], Void.TYPE);
        } else if (this.animationView != null) {
            this.animationView.stopAnimation();
        }
    }

    public void showLoadingView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4b5bc87db326eea1d0c82982b492a8ae", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4b5bc87db326eea1d0c82982b492a8ae", new Class[0], Void.TYPE);
        } else {
            // Child 0 is treated as the loading view, so the layout must declare the animation
            // container first.
            setDisplayedChild(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "4241b56bf2ccc853723cd1070abef916", 4611686018427387906L,
                new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "4241b56bf2ccc853723cd1070abef916", new Class[]{View.class},
                    Void.TYPE);
        } else if (this.callback != null) {
            // The switch to loading happens before onRetry, so a callback that reports an error
            // synchronously can show the error again without it being overwritten.
            showLoadingView();
            this.callback.onRetry();
        }
    }

    public void setCallBack(RetryCallback callBack) {
        // Replaces any earlier callback; passing null turns retry off.
        this.callback = callBack;
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "20e3d9fe5e81fdbfdbb7234b2efa7318", 4611686018427387904L,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "20e3d9fe5e81fdbfdbb7234b2efa7318", new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        // Stopping after super.onDetachedFromWindow keeps the animation from running while the
        // view is off the window.
        stopAnimation();
    }
}
