/*
 * Shows one adapter item at a time and flips to the next on a timer, wrapping to the first after
 * the last. It uses only two child views, rebinding them through the Adapter's convert-view
 * argument. Flipping runs only while three flags all hold: startFlipping was called, the window is
 * visible, and the screen has not gone off since the last unlock. The start/stop methods, the
 * window callbacks and the screen receiver each set their flag and then call updateFlipState,
 * which posts or cancels the self-reposting flipRunnable. Each index change goes to the optional
 * listener.
 */
package com.meituan.retail.c.android.newhome.base.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.AppLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ReusableViewFlipper extends FrameLayout {
    public static ChangeQuickRedirect redirect;

    static {
        PaladinEntry.record("f9b2a2cb744bfe72c28d2d7039dd461a");
    }


    /**
     * While null, flipRunnable does nothing and no children are shown.
     */
    @Nullable
    private Adapter adapter;
    /**
     * Position of the item in currentView; reset to 0 by setAdapter and advanced modulo getCount()
     * in flipRunnable.
     */
    private int displayIndex;
    private ObjectAnimator inAnimation;
    private ObjectAnimator outAnimation;
    /**
     * The set animating the current flip, kept so updateFlipState can end it when flipping stops.
     */
    private AnimatorSet animatorSet;
    private OnDisplayIndexChangeListener listener;
    /**
     * Read each time the runnable is posted, so a new value applies from the next scheduled flip,
     * not the one already pending.
     */
    private int flipInterval = 3000; // 默认3s滚动一次
    private int animationDuration = 1000; // 默认1s切换时间
    /**
     * Whether the flip loop should be running; changed only in updateFlipState, which compares
     * against it to detect transitions.
     */
    private boolean flipping = false;
    private boolean started = false;
    private boolean windowVisible = false;
    /**
     * Starts true so flipping can begin before any screen broadcast arrives.
     */
    private boolean screenOn = true;

    /**
     * The child on top, showing displayIndex; nextView is the spare child, rebound for the
     * following item on each flip.
     */
    private View currentView;
    private View nextView;


    public interface OnDisplayIndexChangeListener {

        void onDisplayIndexChanged(int newIndex);
    }

    public ReusableViewFlipper(Context context) {
        this(context, null);
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "7a5beb6e0d05710ec820d85b150e7902", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "7a5beb6e0d05710ec820d85b150e7902");
        }
    }

    public ReusableViewFlipper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Object[] objArr = {context, attributeSet};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "e111982c3f708ff49315a560c060cf52", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "e111982c3f708ff49315a560c060cf52");
        }
    }

    public void setOnDisplayIndexChangeListener(OnDisplayIndexChangeListener onDisplayIndexChangeListener) {
        this.listener = onDisplayIndexChangeListener;
    }

    /**
     * Replacing the adapter drops both children and rebuilds from position 0, notifying the
     * listener even if the index was already 0; a null or empty adapter leaves the flipper with no
     * children.
     */
    public void setAdapter(@Nullable Adapter adapter) {
        Object[] objArr = {adapter};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "c8fea0e07db075a7fdf388c3c7050eec", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "c8fea0e07db075a7fdf388c3c7050eec");
            return;
        }
        this.adapter = adapter;
        removeAllViews();
        nextView = null;
        currentView = null;
        if (adapter != null && !adapter.isEmpty()) {
            currentView = adapter.getView(0, null, this);
            // With one item, 1 % 1 is 0, so both views show position 0 and every flip rebinds the
            // same item; with three items the spare starts at position 1.
            nextView = adapter.getView(1 % adapter.getCount(), null, this);
            displayIndex = 0;
            // The spare is added first so currentView, added last, draws on top in the
            // FrameLayout.
            addView(nextView);
            addView(currentView);
            dispatchDisplayIndexChanged();
            // Restarts the countdown so the new first item gets a full interval on screen, not the
            // rest of the old delay.
            if (flipping) {
                removeCallbacks(flipRunnable);
                postDelayed(flipRunnable, flipInterval);
            }
        }
    }

    private void dispatchDisplayIndexChanged() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "dc4f2a2ff6c4ce384eb6f90f67e4f423", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "dc4f2a2ff6c4ce384eb6f90f67e4f423");
        } else if (listener != null) {
            listener.onDisplayIndexChanged(displayIndex);
        }
    }

    /**
     * Each run does one flip: advance the index, rebind the spare, animate, notify, swap the two
     * references and post itself again. It stops reposting once flipping is false or a view or the
     * adapter is null.
     */
    @NonNull
    private Runnable flipRunnable = new Runnable() {
        public static ChangeQuickRedirect redirect;

        @Override
        public void run() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = redirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "3655cfe68f7aaf7d1a55ff71e06090c9", 4611686018427387904L)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "3655cfe68f7aaf7d1a55ff71e06090c9");
            } else if (flipping) {
                if ((currentView != null) && (nextView != null) && (adapter != null)) {
                    // Wraps after the last item; for example, with 3 items index 2 becomes 0.
                    int nextIndex = (displayIndex + 1) % adapter.getCount();
                    displayIndex = nextIndex;
                    // Passing nextView as the convert view lets the adapter rebind the spare child
                    // instead of inflating a new one.
                    View next_View = adapter.getView(displayIndex, nextView, ReusableViewFlipper.this);
                    // 切换动画
                    if ((inAnimation != null) && (outAnimation != null)) {
                        outAnimation.setTarget(currentView);
                        inAnimation.setTarget(next_View);

                        // A fresh set each flip, because the same two animators are retargeted to
                        // swapped views every time.
                        animatorSet = new AnimatorSet();
                        animatorSet.play(outAnimation).with(inAnimation);
                        animatorSet.setDuration(animationDuration);
                        animatorSet.start();
                    }
                    // 通知下标变化
                    dispatchDisplayIndexChanged();

                    // The view that just went out becomes the spare for the next rebind.
                    nextView = currentView;
                    currentView = next_View;
                    postDelayed(flipRunnable, flipInterval);
                }
            }
        }

    };
    /**
     * Screen off pauses flipping, and only ACTION_USER_PRESENT (unlock) resumes it, so a screen
     * that turns on but stays locked stays paused.
     */
    @NonNull
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect redirect;

        @Override
        public void onReceive(Context context, Intent intent) {

            Object[] objArr = {context, intent};
            ChangeQuickRedirect changeQuickRedirect = redirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "744affbc72bd5edccb03fb1b4e2086dc", 4611686018427387904L)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "744affbc72bd5edccb03fb1b4e2086dc");
            } else {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screenOn = false;
                    updateFlipState();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    screenOn = true;
                    updateFlipState();
                }
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "5139f234e35d336ed7b098b1f7e0622c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "5139f234e35d336ed7b098b1f7e0622c");
            return;
        }
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Must stay paired with the unregister in onDetachedFromWindow; unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getContext().registerReceiver(screenReceiver, intentFilter);
    }

    @Override
    public void onDetachedFromWindow() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "bcb023ad1b71155e7c4fe24f501897d6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "bcb023ad1b71155e7c4fe24f501897d6");
            return;
        }
        super.onDetachedFromWindow();
        // Cleared here so the following updateFlipState cancels any pending flip once the view
        // leaves the window.
        windowVisible = false;
        getContext().unregisterReceiver(screenReceiver);

        updateFlipState();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        Object[] objArr = {new Integer(visibility)};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "578b68cbb74e1cf35cea6dd61d2bd35f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "578b68cbb74e1cf35cea6dd61d2bd35f");
            return;
        }
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE and GONE both count as hidden.
        windowVisible = visibility == View.VISIBLE;
        updateFlipState();
    }

    public void setFlipInterval(int interval) {
        this.flipInterval = interval;
    }

    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    /**
     * Only records the request; flipping begins once the window is visible and the screen is
     * unlocked, with the first flip one interval later.
     */
    public void startFlipping() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "1af2a6b3a6bb27d788089ce40694c138", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "1af2a6b3a6bb27d788089ce40694c138");
            return;
        }
        started = true;
        updateFlipState();
    }

    public void stopFlipping() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "0cc3bd5b1c86dab7eed284df644ba66a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "0cc3bd5b1c86dab7eed284df644ba66a");
            return;
        }
        started = false;
        updateFlipState();
    }

    public boolean isStarted() {
        return started;
    }

    public void setInAnimation(ObjectAnimator in) {
        this.inAnimation = in;
    }

    public void setOutAnimation(ObjectAnimator out) {
        this.outAnimation = out;
    }

    private void updateFlipState() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "ae9bcb2a70e949c1bbbfed821f08b150", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "ae9bcb2a70e949c1bbbfed821f08b150");
            return;
        }
        // All three must hold; for example, started and visible with the screen off gives false.
        boolean needFlip = this.windowVisible && this.started && screenOn;
        // Acting only on a change keeps repeated startFlipping calls from posting duplicate
        // runnables.
        if (needFlip != this.flipping) {
            if (needFlip) {
                postDelayed(this.flipRunnable, this.flipInterval);
            } else {
                removeCallbacks(this.flipRunnable);
            }

            this.flipping = needFlip;

            if (!needFlip && this.animatorSet != null) {
                // end() moves the animators to their final values, so a half-done flip is not left
                // mid-transition.
                this.animatorSet.end();
                this.animatorSet = null;
            }
        }
        // Logs on every call, including calls that changed nothing.
        AppLogger.log("FoodMarket", "ReusableView: " + needFlip);
    }

}
