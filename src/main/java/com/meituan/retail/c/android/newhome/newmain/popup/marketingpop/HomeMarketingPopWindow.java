/*
 * Manages a floating marketing icon in a PopupWindow pinned to the top-end of the screen over an
 * anchor view. setPopData and setEnabled add this window to a PopupManager or remove it, which
 * decides canShow. The PopupHost methods show, dismiss, moveUp and moveDown place the window and
 * shift its y offset. setAnimating records whether the icon should be extended, and a delayed
 * runnable slides the icon's left margin between 0 and extendOffsetX. The animating, extended and
 * extendStatus flags keep a new slide from being scheduled while one is running. onStop and
 * onDestroy unregister the window and cancel pending slides.
 */
package com.meituan.retail.c.android.newhome.newmain.popup.marketingpop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.meituan.retail.c.android.AppLogger;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.newhome.newmain.model.pop.MarketingPopData;
import com.meituan.retail.c.android.newhome.newmain.popup.PopStats;
import com.meituan.retail.c.android.newhome.newmain.popup.PopupHost;
import com.meituan.retail.c.android.newhome.utils.PopupPositionUtils;
import com.meituan.retail.c.android.ui.popup.PopupManager;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.c.android.utils.AbTestUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeMarketingPopWindow implements PopupHost, MarketingPopContract.MarketingPopView {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Popup size in pixels, read from dimension resources in the constructor; getHeight also
     * reports height.
     */
    private int width;
    private int height;
    /**
     * Base vertical offset that show adds to the caller's distance before computing y.
     */
    private int offsetY;
    /**
     * The y last given to the PopupWindow; moveUp and moveDown adjust it relative to the current
     * value instead of recomputing it.
     */
    private int currentY;
    /**
     * Set by show only when distance is nonzero, set by moveUp and cleared by dismiss; moveUp
     * skips when it is set, and moveDown acts only when it is set.
     */
    private boolean shown;
    private PopupManager popupManager;
    private View anchorView;
    private MarketingPopContract.MarketingPopDelegate delegate;
    private PopupWindow popupWindow;
    private View popupView;
    private ImageView iconView;
    private MarketingPopData popData;
    private ObjectAnimator marginAnimator;
    /**
     * Left margin in pixels for the collapsed icon; a margin of 0 means fully extended.
     */
    private int extendOffsetX;
    /**
     * True between onAnimationStart and the end or cancel of the margin animation; setAnimating
     * only records requests while it is set.
     */
    private boolean animating;
    /**
     * The extend state most recently scheduled, compared against extended so that repeated
     * identical requests do nothing.
     */
    private boolean extendStatus;
    /**
     * When false, setPopData stores data but leaves PopupManager registration alone.
     */
    private boolean enabled;
    /**
     * The latest requested extend state; the runnable reads it when it fires, not when it is
     * posted.
     */
    private boolean extended;

    static {
        com.meituan.android.paladin.PaladinEntry.record("671926b95cfd0b294943f7e7f06ed63c");
    }

    public HomeMarketingPopWindow(View anchorView, PopupManager popupManager) {
        if (PatchProxy.isSupport(new Object[]{anchorView, popupManager}, this, changeQuickRedirect, false, "059d65e3f6d20583e2bf2014d0b9122f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{anchorView, popupManager}, this, changeQuickRedirect, false, "059d65e3f6d20583e2bf2014d0b9122f");
            return;
        }

        // extended and extendStatus both start true, so an initial setAnimating(true) schedules
        // nothing, while setAnimating(false) schedules a collapse.
        this.animating = false;
        this.extendStatus = true;
        this.enabled = true;
        this.extended = true;
        this.shown = false;
        // Built here because the field is declared further down; a single instance is what
        // removeCallbacks needs to cancel earlier posts.
        this.extendRunnable = () -> applyExtend(this);
        this.popupManager = popupManager;
        this.anchorView = anchorView;
        this.delegate = new MarketingPopDelegateImpl(this);
        // getDimensionPixelOffset converts each dimension to pixels, dropping any fractional part.
        this.offsetY = this.anchorView.getResources().getDimensionPixelOffset(R.dimen.maicai_home_marketing_screen_offsetY);
        this.height = this.anchorView.getResources().getDimensionPixelOffset(R.dimen.maicai_home_marketing_height);
        this.width = this.anchorView.getResources().getDimensionPixelOffset(R.dimen.maicai_home_marketing_width);
        this.extendOffsetX = this.anchorView.getResources().getDimensionPixelOffset(R.dimen.maicai_home_marketing_screen_extend_offsetX);
    }

    @Override
    public int getType() {
        // The same value 1 is used as the type for this window's exposure and click stats.
        return 1;
    }

    @Override
    public void show(int distance) {
        if (PatchProxy.isSupport(new Object[]{distance}, this, changeQuickRedirect, false, "4669b7cc5374319675c968a8d5c7adbc", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{distance}, this, changeQuickRedirect, false, "4669b7cc5374319675c968a8d5c7adbc");
            return;
        }
        // Without data or an anchor there is nothing to show, and shown stays unchanged.
        if (popData == null || anchorView == null) {
            return;
        }
        // The view and window are created on the first show and reused afterwards, so later calls
        // only reload the image and reposition.
        if (popupWindow == null) {

            popupView = LayoutInflater.from(anchorView.getContext()).inflate(
                    com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_view_marketing_pop), null);
            iconView = popupView.findViewById(R.id.pv_icon);
            iconView.setOnClickListener(view -> onIconClick(this, view));
            popupWindow = new PopupWindow(popupView, width, height);
            popupWindow.setAnimationStyle(R.style.maicai_home_anim_pop_home_marketing_pop);
            // Not focusable and not outside-touchable, so the page underneath keeps input focus
            // and taps outside the icon are not consumed by the popup; the icon itself still
            // receives touches.
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            LogUtils.log("HomeMarketingPopWindow", "first Show");
        } else {
            LogUtils.log("HomeMarketingPopWindow", "hide -> show");
        }
        AppLogger.log("HOME_CRASH_TAG", "HomeMarketingPopWindow: show");
        // The image is reloaded on every show, because setPopData may have replaced popData since
        // the last one.
        ImageLoader.loadImage(iconView, popData.getImageUrl());
        // Passes offsetY + distance and the window height, so a larger distance moves the popup
        // further down from its base position.
        currentY = PopupPositionUtils.calculateY(anchorView.getContext(), offsetY + distance, height);
        // Any exception from showAtLocation is logged and swallowed, and the exposure is still
        // reported below.
        try {
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.END, 0, currentY);
        } catch (Exception e) {
            LogUtils.log("HomeMarketingPopWindow", e.getMessage());
        }
        PopStats.reportExposure(1, String.valueOf(popData.getId()), popData.getName());
        // A nonzero distance marks the window as already moved, so a following moveUp is ignored
        // while moveDown applies; with distance 0, moveUp applies.
        shown = distance != 0;
        LogUtils.log("HomePop", "MarketPop show");
    }

    /**
     * Static entry point for the icon's click lambda; it forwards to the instance's onPopClick.
     */
    public static void onIconClick(HomeMarketingPopWindow window, View view) {
        if (PatchProxy.isSupport(new Object[]{window, view}, null, changeQuickRedirect, true, "9e575a389a9273da672fb2f125abcc7e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{window, view}, null, changeQuickRedirect, true, "9e575a389a9273da672fb2f125abcc7e");
            return;
        }
        window.onPopClick();
    }

    private void onPopClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "89a2e1926ecab5d2d03ff01001ef57f4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "89a2e1926ecab5d2d03ff01001ef57f4");
            return;
        }

        // Covers data cleared after the window was shown, as well as data without a jump URL;
        // neither reports a click.
        if (popData == null || AbTestUtils.isEmpty(popData.getJumpUrl())) {
            return;
        }
        PopStats.reportClick(1, String.valueOf(popData.getId()), popData.getName());
        JumpUtil.openUrl(anchorView.getContext(), popData.getJumpUrl());
    }

    @Override
    public void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b4b222cfbd90d41cae6f259f09dceeae", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b4b222cfbd90d41cae6f259f09dceeae");
            return;
        }
        // Calling dismiss on a window that was never created or is already hidden changes nothing,
        // and shown is left as it is.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            shown = false;
            AppLogger.log("HOME_CRASH_TAG", "HomeMarketingPopWindow: dismiss");
            LogUtils.log("HomePop", "MarketPop dismiss");
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * 视图上移height + 15
     */
    @Override
    public void moveUp(int offst) {
        if (PatchProxy.isSupport(new Object[]{offst}, this, changeQuickRedirect, false, "65dcbae436781c1478113465067399a5", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{offst}, this, changeQuickRedirect, false, "65dcbae436781c1478113465067399a5");
            return;
        }
        // Expects show to have created popupWindow already; once shown is true, repeated calls do
        // not keep moving the window up.
        if (isShown()) {
            return;
        }
        shown = true;
        LogUtils.log("HomePop", "MarketPop up: " + offst + " mCurrentY: " + currentY);
        // Moves up by offst plus 15dp; for example, offst 200 at density 3 gives 200 + 45, so
        // currentY 900 becomes 655.
        currentY -= offst + ScreenUtils.dp2px(anchorView.getContext(), 15.0F);
        // Width and height of -1 keep the window's current size, and x stays 0 from the end edge.
        popupWindow.update(0, currentY, -1, -1);
    }

    /**
     * 视图下移height + 15
     */
    @Override
    public void moveDown(int height) {
        if (PatchProxy.isSupport(new Object[]{height}, this, changeQuickRedirect, false, "e9f23e61dd7564e5faf8407369153cbe", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{height}, this, changeQuickRedirect, false, "e9f23e61dd7564e5faf8407369153cbe");
            return;
        }
        // Only moves a window that show or moveUp marked as shown; shown is left true afterwards.
        if (!shown) {
            return;
        }
        LogUtils.log("HomePop", "MarketPop down: " + height + " mCurrentY: " + currentY);
        // The exact reverse of moveUp when the same value is passed: 655 + 200 + 45 returns to
        // 900.
        currentY += height + ScreenUtils.dp2px(anchorView.getContext(), 15.0F);
        popupWindow.update(0, currentY, -1, -1);
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public void setPopData(MarketingPopData popData) {
        if (PatchProxy.isSupport(new Object[]{popData}, this, changeQuickRedirect, false, "93768a8f00170bd19e9423ee250717a0", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{popData}, this, changeQuickRedirect, false, "93768a8f00170bd19e9423ee250717a0");
            return;
        }

        // Data is stored even when the window is disabled, so setEnabled(true) can register it
        // later.
        this.popData = popData;
        if (popupManager == null || !enabled) {
            return;
        }

        // null data unregisters the window, so canShow becomes false.
        if (popData == null) {
            if (popupManager.contains(this)) {
                popupManager.remove(this);
            }
        } else {
            // Removing before adding means that a second call with new data does not register this
            // window twice.
            if (popupManager.contains(this)) {
                popupManager.remove(this);
            }
            popupManager.add(this);
        }
    }

    public static void applyExtend(HomeMarketingPopWindow window) {
        if (PatchProxy.isSupport(new Object[]{window}, null, changeQuickRedirect, true, "abc1d59b3a676696aed8df38f62df372", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{window}, null, changeQuickRedirect, true, "abc1d59b3a676696aed8df38f62df372");
            return;
        }
        // Reads extended when the runnable fires, so only the most recent request is animated.
        window.animateMargin(window.extended);
    }

    private void animateMargin(boolean shows) {
        if (PatchProxy.isSupport(new Object[]{new Byte(shows ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f401655dc3c09dc6d86b2c342728515d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(shows ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f401655dc3c09dc6d86b2c342728515d");
            return;
        }

        int target;
        int start;
        // Extending slides the margin from extendOffsetX to 0; collapsing slides it from 0 to
        // extendOffsetX.
        if (shows) {
            start = extendOffsetX;
            target = 0;
        } else {
            start = 0;
            target = extendOffsetX;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        // Skips when the icon already sits at the target, so no animation runs and the animating
        // flag is never set.
        if (lp.leftMargin == target) {
            return;
        }
        // ObjectAnimator drives the "leftMargin" property through setLeftMargin on this object;
        // for example, with extendOffsetX 60, a collapse steps the margin from 0 to 60 over 300
        // ms.
        marginAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofInt("leftMargin", start, target));
        marginAnimator.setDuration(300L);
        marginAnimator.addListener(new Animator.AnimatorListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, "188dc3561a26a9fe35a5ea689104081d", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, "188dc3561a26a9fe35a5ea689104081d");
                    return;
                }
                // From here until the end or cancel, setAnimating only records new requests.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, "ccdb59cca82b7ea421ef6902bb42b382", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, "ccdb59cca82b7ea421ef6902bb42b382");
                    return;
                }
                animating = false;
                // Sets the exact target once more so that the final margin matches it whatever the
                // last animated frame was.
                setLeftMargin(target);
                // the requested state changed while animating, so apply the latest one
                if (shows != extended) {
                    setAnimating(extended);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, "688347a8f68a65e05d833e597a6298fe", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, "688347a8f68a65e05d833e597a6298fe");
                    return;
                }
                LogUtils.log("HomePop", "too fast and cancel");
                // Only the flag is reset here; the margin is left wherever the animator stopped.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        marginAnimator.start();
    }

    public void setAnimating(boolean animating) {
        if (PatchProxy.isSupport(new Object[]{new Byte(animating ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "258ba87c07351d4094a113b48752f74f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(animating ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "258ba87c07351d4094a113b48752f74f");
            return;
        }

        LogUtils.log("HomePop", "isExtend=" + animating + " extendStatus=" + extendStatus + " mNewStatus=" + extended);
        // The request is always stored, even when nothing is scheduled, so the runnable or
        // onAnimationEnd can act on it later.
        this.extended = animating;
        // No slide is scheduled when the state is unchanged, when show has not yet created the
        // icon, or while an animation is running.
        if (extended == extendStatus || iconView == null || this.animating) {
            return;
        }
        // Any post still pending is removed before the new one, so only the latest request is run.
        this.extendStatus = extended;
        iconView.removeCallbacks(extendRunnable);
        // Extending waits 1000 ms while collapsing waits only 100 ms, so the icon hides quickly
        // and comes back after a pause.
        if (extended) {
            iconView.postDelayed(extendRunnable, 1000L);
        } else {
            iconView.postDelayed(extendRunnable, 100L);
        }
    }

    private Runnable extendRunnable;

    @Keep
    public void setLeftMargin(int marginLeft) {
        if (PatchProxy.isSupport(new Object[]{marginLeft}, this, changeQuickRedirect, false, "ce38d637944e684017f391ed79914fe7", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{marginLeft}, this, changeQuickRedirect, false, "ce38d637944e684017f391ed79914fe7");
            return;
        }

        if (iconView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
            lp.leftMargin = marginLeft;
            // Does nothing until show has created iconView.
            iconView.setLayoutParams(lp);
            iconView.requestLayout();
        }
    }

    public boolean canShow() {
        // True only while the window is registered with popupManager through setPopData or
        // setEnabled.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5205e6c46e7bd80886f7fda70a58dc24", 4611686018427387904L) ? (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5205e6c46e7bd80886f7fda70a58dc24") : popupManager.contains(this);
    }

    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9e3bdb14fa9f1d91068d9f8db4c108bf", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9e3bdb14fa9f1d91068d9f8db4c108bf");
            return;
        }

        // Does nothing after onDestroy has cleared delegate.
        if (delegate != null) {
            LogUtils.log("HomeMarketingPopWindow", "HomeMarketingPopWindow refresh");
            delegate.refresh();
        }
    }

    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "83e745bb33596561abcc145f8f9765fc", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "83e745bb33596561abcc145f8f9765fc");
            return;
        }
        LogUtils.log("HomeMarketingPopWindow", "HomeMarketingPopWindow onStop");
        // Unregisters the window before stopping the delegate, and also cancels any pending extend
        // or collapse post.
        popupManager.remove(this);
        if (delegate != null) {
            delegate.stop();
        }
        if (iconView != null) {
            iconView.removeCallbacks(extendRunnable);
        }
    }

    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "89307ff8ede75a1841e319f519c9ac83", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "89307ff8ede75a1841e319f519c9ac83");
            return;
        }
        onStop();
        // Clearing delegate turns later refresh calls into no-ops, and onStop can be called again
        // without touching it.
        delegate = null;
    }

    public void setEnabled(boolean enabled) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b503cc6405b5b8b5fbe8b0a72cf00521", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b503cc6405b5b8b5fbe8b0a72cf00521");
            return;
        }
        this.enabled = enabled;
        // Registers only when data is present; disabling always unregisters, even when data is
        // set.
        if (enabled && popData != null) {
            popupManager.add(this);
        } else {
            popupManager.remove(this);
        }
    }
}
