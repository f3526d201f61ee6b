/*
 * Drives a countdown area with two modes chosen by CountDownInfo.getType(). Type 1 shows hour,
 * minute and second flippers, and type 2 shows a start-time text instead. Any other type hides the
 * whole view. After flipper mode is chosen, callers push values through setRemainingTime, which
 * splits the time into three parts and passes each to its flipper through one string resource.
 */
package com.meituan.retail.c.android.newhome.componentsb.seckill;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.utils.TimeUtils;
import com.meituan.retail.v.android.R;

/**
 * 倒计时组件
 */
public class CountDownTimerView extends FrameLayout {

    private TextView timerTitle;

    private LinearLayout timerPanel;

    private TimeFlipperView hourFlipper;

    private TimeFlipperView minuteFlipper;

    private TimeFlipperView secondFlipper;

    public CountDownTimerView(Context context) {
        this(context, null);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated before initViews so that the findViewById lookups there can
        // resolve.
        inflate(context, R.layout.maicai_home_view_count_down_timer_new, this);
        initViews();
    }

    public void setCountDownTimerInfo(@NonNull CountDownInfo countDownInfo) {
        // Each mode sets both the panel and the title visibility, so switching between types never
        // leaves the other mode's views showing.
        switch (countDownInfo.getType()) {
            case 1:
                showFlippers();
                break;

            case 2:
                showFutureTime(countDownInfo.getFutureTime());
                break;

            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * 显示开始时间
     */
    private void showFutureTime(String futureTimeText) {
        timerPanel.setVisibility(GONE);
        // For null or empty text the title is hidden, but the root view still becomes visible with
        // nothing shown inside it.
        if (TextUtils.isEmpty(futureTimeText)) {
            timerTitle.setVisibility(GONE);
        } else {
            timerTitle.setVisibility(VISIBLE);
            timerTitle.setText(futureTimeText);
        }
        setVisibility(VISIBLE);
    }

    /**
     * 显示翻转控件
     */
    private void showFlippers() {
        timerTitle.setVisibility(GONE);
        timerPanel.setVisibility(VISIBLE);

        // All three flippers get setFirstDisplayTime(true) each time flipper mode is entered,
        // before setRemainingTime gives them values.
        hourFlipper.setFirstDisplayTime(true);
        minuteFlipper.setFirstDisplayTime(true);
        secondFlipper.setFirstDisplayTime(true);

        setVisibility(VISIBLE);
    }

    /**
     * 设置剩余时间
     */
    public void setRemainingTime(long time) {
        // Index 0 is used as hours, 1 as minutes and 2 as seconds below.
        long[] times = TimeUtils.toHourMinSec(time);

        Context context = hourFlipper.getContext();
        // Each part goes through the same format resource, so all three flippers use one number
        // format.
        hourFlipper.displayTime(context.getString(R.string.maicai_controls_sec_kill_time_unit, times[0]));
        minuteFlipper.displayTime(context.getString(R.string.maicai_controls_sec_kill_time_unit, times[1]));
        secondFlipper.displayTime(context.getString(R.string.maicai_controls_sec_kill_time_unit, times[2]));
    }

    private void initViews() {
        timerTitle = findViewById(R.id.tv_count_down_in_future_time);
        // Bold is faked through the Paint rather than with a bold typeface, and the label below is
        // treated the same way.
        timerTitle.getPaint().setFakeBoldText(true);
        timerPanel = findViewById(R.id.panel_count_down_timer);

        TextView countDownLabel = findViewById(R.id.tv_count_down_label);
        countDownLabel.getPaint().setFakeBoldText(true);
        hourFlipper = findViewById(R.id.tfv_hour_time);
        minuteFlipper = findViewById(R.id.tfv_min_time);
        secondFlipper = findViewById(R.id.tfv_sec_time);
    }
}
