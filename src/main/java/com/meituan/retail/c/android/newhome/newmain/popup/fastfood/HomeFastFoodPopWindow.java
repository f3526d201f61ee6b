/*
 * Popup window that shows the current fast-food order near the top-right of the home screen,
 * driven by a FastFoodContract presenter. The presenter pushes results into updateData, which
 * registers this host with the PopupManager, refreshes it in place, or removes it. show builds the
 * window lazily on first use and reuses it after that. bind must run before onPageResume,
 * onPageStop, destroy, getContext or compose, since they read the presenter and activity it
 * stores. Closing through the close button destroys the window and sets the static firstShown
 * flag, and after that onPageResume no longer starts the presenter for any instance.
 */
package com.meituan.retail.c.android.newhome.newmain.popup.fastfood;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.c.android.AppLogger;
import com.meituan.retail.c.android.newhome.newmain.popup.PopStats;
import com.meituan.retail.c.android.newhome.newmain.popup.PopupHost;
import com.meituan.retail.c.android.newhome.utils.PopupPositionUtils;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.popup.PopupManager;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

/**
 * 快品订单吸顶气泡
 */
public class HomeFastFoodPopWindow implements FastFoodContract.PopupView, android.arch.lifecycle.LifecycleObserver, PopupHost {
    /**
     * Every PatchProxy.isSupport check below receives this hook; when one returns true,
     * accessDispatch handles the call and the rest of the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    static {
        com.meituan.android.paladin.PaladinEntry.record("e3645ac7b22e6c019baa7a74ca2ed2fa");
    }
    /**
     * Static, so it is shared by all instances. Only markFirstShown writes it, and only ever to
     * true.
     */
    public static boolean firstShown = false;

    /**
     * Gate consulted on every show call. With no condition set, the window never shows.
     */
    public interface ShowCondition {
        boolean canShow();
    }

    private String tag;
    /**
     * Weak references, so a live popup does not hold the activity or anchor view in memory; each
     * use checks for a cleared reference.
     */
    private WeakReference<BaseActivity> activityRef;
    private WeakReference<View> anchorRef;
    private PopupManager popupManager;
    private FastFoodContract.Presenter presenter;
    private PopupWindow popupWindow;
    private HomeFastFoodScreenLayout contentLayout;
    private FastFoodData fastFoodData;
    private ShowCondition condition;
    /**
     * Both values are pixel sizes read from dimension resources once, in the constructor, and used
     * to place the window vertically.
     */
    private int screenOffsetY;
    private int takeMealHeight;

    public HomeFastFoodPopWindow(View mAnchorView) {
        if (PatchProxy.isSupport(new Object[]{mAnchorView}, this, changeQuickRedirect, false, "57b4991f531455f040b5b0f79febd9ad", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{mAnchorView}, this, changeQuickRedirect, false, "57b4991f531455f040b5b0f79febd9ad");
        } else {
            tag = "HomeFastFoodPopWindow";
            screenOffsetY = 0;
            takeMealHeight = 0;
            anchorRef = new WeakReference<>(mAnchorView);

            screenOffsetY = AppConfig.getContext().getResources().getDimensionPixelOffset(R.dimen.maicai_home_fast_foot_take_meal_screen_offsetY);
            takeMealHeight = AppConfig.getContext().getResources().getDimensionPixelOffset(R.dimen.maicai_home_fast_foot_take_meal_height);
        }
    }

    /**
     * Must run before the lifecycle methods, since presenter and activityRef are dereferenced
     * there without null checks.
     */
    public void bind(BaseActivity activity, PopupManager manager, FastFoodContract.Presenter presenter) {
        if (PatchProxy.isSupport(new Object[]{activity, manager, presenter}, this, changeQuickRedirect, false, "7b080218fd3fcd0b1c2c54049e83c375", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{activity, manager, presenter}, this, changeQuickRedirect, false, "7b080218fd3fcd0b1c2c54049e83c375");
            return;
        }
        popupManager = manager;
        activityRef = new WeakReference<>(activity);
        this.presenter = presenter;
    }

    @Override
    public void updateData(FastFoodData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "34aa82427e886c25a4cdede9e89abb0e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "34aa82427e886c25a4cdede9e89abb0e");
            return;
        }
        // The data is stored first, even when the manager or anchor is missing, so a later show
        // can use it.
        fastFoodData = data;
        if (popupManager != null && anchorRef != null && anchorRef.get() != null) {
            // Null data means there is no order to show, so the host is taken out of the manager's
            // set of pops.
            if (data == null) {
                popupManager.remove(this);
            } else {
                // Already registered: the content is refreshed and the window updated only while
                // it is on screen. A hidden window picks up the stored data on its next show.
                if (popupManager.contains(this)) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        contentLayout.setData(fastFoodData);
                        popupWindow.update();
                    }
                } else {
                    // First data for this host registers it with the manager; show itself only
                    // checks the anchor, the condition and the data.
                    popupManager.add(this);
                }
            }
        } else {
            // Reached before bind or after destroy (manager and anchor both null), or once the
            // anchor view is gone. Any visible window is only dismissed.
            dismissPopup();
        }

    }

    @Override
    public void show(int offsetY) {
        if (PatchProxy.isSupport(new Object[]{offsetY}, this, changeQuickRedirect, false, "607cbd038d4539a7a60c9187a8bccae9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{offsetY}, this, changeQuickRedirect, false, "607cbd038d4539a7a60c9187a8bccae9");
            return;
        }
        // All three guards must pass. A missing anchor, a failing or unset condition, or null data
        // makes show do nothing.
        if (anchorRef == null || anchorRef.get() == null) {
            return;
        }

        if (condition == null || !condition.canShow()) {
            return;
        }

        if(fastFoodData == null){
            return;
        }

        // The window is built only once; later shows reuse it and just rebind the data.
        if(popupWindow == null){
            // Inflated with a null parent because a PopupWindow hosts it, not a view tree.
            contentLayout = (HomeFastFoodScreenLayout) LayoutInflater.from(anchorRef.get().getContext()).inflate(com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_view_fast_food_status), null);
            // The close button runs the full close path: destroy, set the static flag, then
            // report.
            contentLayout.setOnCloseClickListener(() -> closeWindow(this));

            popupWindow = new PopupWindow(contentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.maicai_home_anim_pop_home_new_guest_coupon);
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // isOutsideTouch returns true only for ACTION_OUTSIDE, so the interceptor consumes
            // those events and passes every other touch on to the content.
            popupWindow.setTouchInterceptor(HomeFastFoodPopWindow::isOutsideTouch);
            contentLayout.setData(fastFoodData);
            // Pinned to the top-right with no horizontal offset; the vertical offset is computed
            // from the screen offset and the take-meal height.
            popupWindow.showAtLocation(anchorRef.get(), Gravity.TOP | Gravity.RIGHT, 0, PopupPositionUtils.getPopupOffsetY(anchorRef.get().getContext(), screenOffsetY, takeMealHeight));
            Log.i(tag, "first show");
        }else{
            // Reuse path: new data is bound, then the same window is placed at the same spot
            // again.
            contentLayout.setData(fastFoodData);
            popupWindow.showAtLocation(anchorRef.get(), Gravity.TOP | Gravity.RIGHT, 0, PopupPositionUtils.getPopupOffsetY(anchorRef.get().getContext(), screenOffsetY, takeMealHeight));
            Log.i(tag, "hide --> show "+popupWindow.isShowing());
        }

        AppLogger.log("HOME_CRASH_TAG", "HomeFastFoodPopWindow: show");
        // Uses the same code, 4, as reportClose, so show and close reports for this pop match.
        PopStats.reportShow(4, "", "");
    }

    public static void closeWindow(HomeFastFoodPopWindow window) {
        if (PatchProxy.isSupport(new Object[]{window}, null, changeQuickRedirect, true, "0d597a2f85e9fa98f90b62fc4d10dfa3", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{window}, null, changeQuickRedirect, true, "0d597a2f85e9fa98f90b62fc4d10dfa3");
            return;
        }
        // The order matters: destroy releases the presenter, manager and anchor first, then the
        // static flag stops later resumes from restarting the presenter, and the close is reported
        // last.
        window.destroy();
        markFirstShown();
        window.reportClose();
    }

    public static boolean isOutsideTouch(View view, MotionEvent ev) {
        if (PatchProxy.isSupport(new Object[]{view, ev}, null, changeQuickRedirect, true, "aeca538dbb499762c5b293f55f1918b2", 4611686018427387904L)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{view, ev}, null, changeQuickRedirect, true, "aeca538dbb499762c5b293f55f1918b2")).booleanValue();
        }
        return ev.getAction() == MotionEvent.ACTION_OUTSIDE;
    }

    @Override
    public void dismissPopup() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "89f9b057027bf938f15795a19bf68910", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "89f9b057027bf938f15795a19bf68910");
            return;
        }
        // Dismissing only a window that is showing keeps repeat calls harmless and avoids logging
        // a dismiss that did not happen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            AppLogger.log("HOME_CRASH_TAG", "HomeFastFoodPopWindow: dismiss");
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {

    }

    @Override
    public void onPositionChanged(int newPosition) {

    }

    @Override
    public int getType() {
        return 2;
    }

    /** The pop's room in the home's stack of pops: the take-meal bar's height. */
    @Override
    public int getHeight() {
        return takeMealHeight;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    public void onPageResume() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "66d28981db58307b456b8bc9d918798f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "66d28981db58307b456b8bc9d918798f");
            return;
        }
        LogUtils.info(tag, "ON_RESUME");
        // Once any instance has been closed, the presenter is not restarted, so no new data
        // arrives; onPageStop still stops it.
        if (!firstShown) {
            presenter.start();
        }
    }

    public void onPageStop() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "f6e37fdcadc546b51547704d1c5f7197", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "f6e37fdcadc546b51547704d1c5f7197");
            return;
        }
        LogUtils.info(tag, "ON_STOP");
        presenter.stop();
    }

    public void destroy() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "6e23546ef117336c816e54e22ea6aaf8", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "6e23546ef117336c816e54e22ea6aaf8");
            return;
        }
        // Needs a bound presenter. After this, anchorRef and popupManager are null, so show
        // returns early and updateData falls through to dismissPopup.
        presenter.detach();
        LogUtils.info(tag, "destroy");
        if (popupManager != null) {
            popupManager.remove(this);
            popupManager = null;
        }
        // Only the reference is dropped; the window object itself is not dismissed here.
        popupWindow = null;
        anchorRef.clear();
        anchorRef = null;
    }

    @Nullable
    @Override
    public Context getContext() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cce3524511041ab3f33daaeb90917eb4", 4611686018427387904L)) {
            return (Context) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cce3524511041ab3f33daaeb90917eb4");
        }
        // Returns null once the activity has been collected.
        return activityRef.get();
    }

    @Override
    public <T> rx.Observable.Transformer<? super T, ? extends T> compose(Object lifecycle) {
        if (PatchProxy.isSupport(new Object[]{lifecycle}, this, changeQuickRedirect, false, "f492a72d3f4d772342120bfc1390f80a", 4611686018427387904L)) {
            return (rx.Observable.Transformer) PatchProxy.accessDispatch(new Object[]{lifecycle}, this, changeQuickRedirect, false, "f492a72d3f4d772342120bfc1390f80a");
        }
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            // Ties an Rx stream to the activity's lifecycle. The result is null when the activity
            // is gone, so callers must handle a missing transformer.
            return activity.bindToLifecycle(lifecycle);
        }
        return null;
    }

    /**
     * Can be replaced at any time; the new condition takes effect on the next show call.
     */
    public void setCondition(ShowCondition condition) {
        this.condition = condition;
    }

    public static void markFirstShown() {
        // Safe to call more than once; the flag only moves from false to true.
        if (!firstShown) {
            firstShown = true;
        }
    }

    private void reportClose() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "df69a18c88825997705b8a9a70bcf4d3", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "df69a18c88825997705b8a9a70bcf4d3");
        } else {
            PopStats.reportClose(4, "", "");
        }
    }
}
