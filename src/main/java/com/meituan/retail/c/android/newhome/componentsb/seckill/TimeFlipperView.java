/*
 * Shows a time string in two stacked TextViews and animates a vertical flip when the string
 * changes. The first call, or the first after setFirstDisplayTime(true), sets the text directly.
 * Later calls with a different string write it into the hidden view, animate both views over 200
 * ms, then swap the two references so currentTimeView names the view that just slid in. A string
 * equal to the current text is ignored.
 */
package com.meituan.retail.c.android.newhome.componentsb.seckill;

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

public class TimeFlipperView extends FrameLayout {

    private TextView currentTimeView;
    private TextView nextTimeView;
    /**
     * True until the first displayTime call; setFirstDisplayTime can set it again.
     */
    private boolean firstDisplay = true;
    private float flipDistance;

    public TimeFlipperView(@NonNull Context context) {
        this(context, null);
    }

    public TimeFlipperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeFlipperView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_view_timer_flipper), this);
        bindViews();
        // Equals the countdown timer's height in pixels, so each flip moves a view exactly one
        // row.
        flipDistance = getResources().getDimension(R.dimen.maicai_home_sec_kill_count_down_timer_height);
    }

    private void bindViews() {
        Typeface typeface = AppConfig.getCustomTypeface();
        currentTimeView = findViewById(R.id.tv_current_time);
        currentTimeView.setTypeface(typeface);
        nextTimeView = findViewById(R.id.tv_next_time);
        nextTimeView.setTypeface(typeface);
    }

    public void displayTime(@NonNull String time){
        if (firstDisplay){
            firstDisplay = false;
            currentTimeView.setText(time);
            return;
        }
        // TextUtils.equals compares text content, so re-sending the same value each tick causes no
        // animation.
        if (TextUtils.equals(currentTimeView.getText(), time)){
            return;
        }
        nextTimeView.setText(time);

        // With a 60 px distance, the old text slides from 0 to 60 below the frame while the new
        // one slides from -60 down to 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(currentTimeView, "translationY", 0, flipDistance);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(nextTimeView, "translationY", -flipDistance, 0);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim).with(anim2);
        animSet.setDuration(200);
        animSet.start();

        // The swap happens right after the animation starts, not when it ends, so the next call
        // writes into the view that just slid out.
        TextView v = nextTimeView;
        nextTimeView = currentTimeView;
        currentTimeView = v;
    }

    /**
     * Passing true makes the next displayTime show without animation.
     */
    public void setFirstDisplayTime(boolean firstDisplay){
        this.firstDisplay = firstDisplay;
    }
}
