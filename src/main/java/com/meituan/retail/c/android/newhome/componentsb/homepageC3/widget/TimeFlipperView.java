/*
 * Shows a time string in one of two stacked text views and, when the string changes, animates a
 * flip: the shown view slides down by flipHeight while the other slides in from above, then the
 * two fields swap roles. The first setTime after construction, or after setFirstDisplayTime(true),
 * only sets the text with no animation. Both views come from an inflated layout and share the app
 * typeface, and flipHeight, read from a dimension resource, is how far each view travels. The
 * layout must be inflated and bound in initView before setTime runs.
 */
package com.meituan.retail.c.android.newhome.componentsb.homepageC3.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TimeFlipperView extends FrameLayout {
    /**
     * Checked at the top of most methods; when PatchProxy reports support, the dispatched call
     * replaces the method body and the rest of the method is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the text on screen; after each flip it is swapped with nextTimeView, so these two
     * fields keep trading the same two TextViews.
     */
    private TextView currentTimeView;
    private TextView nextTimeView;
    /**
     * Travel distance in pixels for both animators.
     */
    private float flipHeight;
    /**
     * True until the first setTime call, which then shows text without animating.
     */
    private boolean firstDisplay;

    static {
        com.meituan.android.paladin.PaladinEntry.record("f79857fa71c6f11dd66ceffab5f1d13d");
    }

    public TimeFlipperView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "4f2c081ba7464aeb29ac749522e861ee", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "4f2c081ba7464aeb29ac749522e861ee");
            return;
        }
        // The one- and two-argument constructors chain here through this(...), so this is the only
        // place the flag is set and the views are inflated.
        firstDisplay  = true;
        initView(context);
    }

    public TimeFlipperView(@NonNull Context context) {
        this( context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "8b5867f6ddbced7c3d2346ccc7c217e7", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "8b5867f6ddbced7c3d2346ccc7c217e7");
            return;
        }
    }

    public TimeFlipperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "ef8c9a8f12530816f54a5387a1b77494", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "ef8c9a8f12530816f54a5387a1b77494");
            return;
        }
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "efa8ea068c06179711a5f8c70dd43db4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "efa8ea068c06179711a5f8c70dd43db4");
            return;
        }
        // The layout is attached to this FrameLayout, which is why findViewById in bindViews can
        // find both text views; bindViews must run after this.
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_c3_view_timer_flipper), this);

        bindViews();
        // getDimension converts the resource to pixels for the translationY animators.
        flipHeight = getResources().getDimension(R.dimen.maicai_home_sec_kill_count_down_timer_height_c3);
    }

    private void bindViews() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "5996f4530d1bb8eaaa9b6349b329dcec", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "5996f4530d1bb8eaaa9b6349b329dcec");
            return;
        }
        Typeface typeface = AppConfig.getTypeface();

        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        currentTimeView.setTypeface(typeface);

        nextTimeView = (TextView) findViewById(R.id.tv_next_time);
        nextTimeView.setTypeface(typeface);
    }

    public void setTime(@NonNull String time) {
        if (PatchProxy.isSupport(new Object[]{time}, this, changeQuickRedirect, false, "926edb75bfda4c0b843f229d2a9a8afb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{time}, this, changeQuickRedirect, false, "926edb75bfda4c0b843f229d2a9a8afb");
            return;
        }
        // There is no earlier text to flip away from, so the first time is set directly on the
        // current view.
        if (firstDisplay) {
            firstDisplay = false;
            currentTimeView.setText(time);
            return;
        }
        //if time not change,ignore
        if (TextUtils.equals(currentTimeView.getText(), time)) {
            return;
        }
        nextTimeView.setText(time);

        // The outgoing view moves from 0 to flipHeight and the incoming one from -flipHeight to 0;
        // with flipHeight of 20px, the old text ends 20px below its place while the new text
        // starts 20px above it.
        ObjectAnimator currentAnimator = ObjectAnimator.ofFloat(currentTimeView, "translationY", 0f, flipHeight);
        ObjectAnimator nextAnimator = ObjectAnimator.ofFloat(nextTimeView, "translationY", -flipHeight, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(currentAnimator).with(nextAnimator);
        // Applies 200 ms to both animators, so the two views move in step.
        animatorSet.setDuration(200);
        animatorSet.start();

        // The swap happens straight after start, without waiting for the animation, so the next
        // setTime compares against the new text; the old view, still offset by flipHeight, is
        // reset to -flipHeight by the start value of the next flip.
        TextView temp = currentTimeView;
        currentTimeView = nextTimeView;
        nextTimeView = temp;
    }

    /**
     * Passing true makes the next setTime set the text without a flip.
     */
    public void setFirstDisplayTime(boolean firstDisplay) {
        this.firstDisplay = firstDisplay;
    }
}
