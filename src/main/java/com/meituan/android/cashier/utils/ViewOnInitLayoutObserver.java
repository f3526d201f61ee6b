/*
 * Waits for a target view's first global layout, then unregisters itself and asks the callback to
 * show the discount widget. observeInitLayout attaches the observer to the view's tree observer.
 */
package com.meituan.android.cashier.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.android.cashier.fragment.FragmentOwnerCallback;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

/**
 * page中控件初始化首次layout观察器
 */
public final class ViewOnInitLayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View target;
    public final InitLayoutCallback callback;

    public ViewOnInitLayoutObserver(View target, InitLayoutCallback callback) {
        NativeCodeRemovalMonitor.reportClassMethod("ViewOnInitLayoutObserver", "ViewOnInitLayoutObserver");
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        if (target != null && callback != null) {
            // Removing the listener first makes it act only once, despite later layout passes. The
            // callback must also be a FragmentOwnerCallback, or the cast throws.
            target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ((FragmentOwnerCallback) callback).showDiscountWidget();
        }
    }

    public static void observeInitLayout(View target, InitLayoutCallback callback) {
        // A null target registers nothing, so the callback never runs.
        if (target != null) {
            target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewOnInitLayoutObserver(target, callback));
        }
    }

    /**
     * Declares no methods; the callback is used only through the cast in onGlobalLayout.
     */
    public interface InitLayoutCallback {
    }
}
