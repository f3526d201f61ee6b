/*
 * Countdown widget that inflates its layout once in the constructor and keeps each digit TextView
 * in a field. A RemainingCountDownTimer feeds it through the RemainingTimeView methods.
 * updateRemainingTime splits the time into hour, minute and second digits and shows the counting
 * label and value. showNoRemainingTime hides those and shows the expired text. Either method can
 * follow the other, because each sets all three visibilities.
 */
package com.meituan.android.cashier.base.view.revision;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.retail.v.android.R;

public final class CashierTimerView extends LinearLayout implements RemainingTimeView {

    public TextView remainHourTens;
    public TextView remainHourOnes;
    public TextView hourMinColon;
    public TextView remainMinTens;
    public TextView remainMinOnes;
    public TextView remainSecTens;
    public TextView remainSecOnes;
    public TextView noRemainingTimeText;
    public TextView remainingTimeLabel;
    public LinearLayout remainingTimeValue;

    /**
     * The label replaces the layout's text for remainingTimeLabel; a null or empty label keeps the
     * text from the layout.
     */
    public CashierTimerView(Context context, String label) {
        super(context);
        NativeCodeRemovalMonitor.reportClassMethod("CashierTimerView", "init");
        LayoutInflater.from(getContext()).inflate(R.layout.cashier__timer, this);
        remainHourTens = (TextView) findViewById(R.id.remain_time_hour1);
        remainHourOnes = (TextView) findViewById(R.id.remain_time_hour2);
        hourMinColon = (TextView) findViewById(R.id.colon_between_hour_and_min);
        remainMinTens = (TextView) findViewById(R.id.remain_time_min1);
        remainMinOnes = (TextView) findViewById(R.id.remain_time_min2);
        remainSecTens = (TextView) findViewById(R.id.remain_time_sec1);
        remainSecOnes = (TextView) findViewById(R.id.remain_time_sec2);
        noRemainingTimeText = (TextView) findViewById(R.id.cashier_no_remaining_time);
        remainingTimeLabel = (TextView) findViewById(R.id.cashier_remaining_time_txt);
        remainingTimeValue = (LinearLayout) findViewById(R.id.cashier_remaining_time_value);
        if (!TextUtils.isEmpty(label)) {
            remainingTimeLabel.setText(label);
        }
    }

    @Override
    public final void updateRemainingTime(long remainingTinySeconds) {
        // The value is divided by 1000 and truncated to whole seconds. For example, 3725400 gives
        // 3725 s, so hours 1, then 125 s left, so minutes 2 and seconds 5, shown as 01:02:05.
        int remainingSeconds = (int) (remainingTinySeconds / 1000);
        int hours = remainingSeconds / 3600;
        remainingSeconds %= 3600;
        int minutes = remainingSeconds / 60;
        remainingSeconds %= 60;
        // With zero hours, both hour digits and their colon are hidden, so under one hour only
        // MM:SS shows, e.g. 125 s gives 02:05.
        if (hours > 0) {
            remainHourTens.setVisibility(View.VISIBLE);
            remainHourOnes.setVisibility(View.VISIBLE);
            hourMinColon.setVisibility(View.VISIBLE);
            remainHourTens.setText(String.valueOf(hours / 10));
            remainHourOnes.setText(String.valueOf(hours % 10));
        } else {
            remainHourTens.setVisibility(View.GONE);
            remainHourOnes.setVisibility(View.GONE);
            hourMinColon.setVisibility(View.GONE);
        }
        remainMinTens.setText(String.valueOf(minutes / 10));
        remainMinOnes.setText(String.valueOf(minutes % 10));
        remainSecTens.setText(String.valueOf(remainingSeconds / 10));
        remainSecOnes.setText(String.valueOf(remainingSeconds % 10));
        // Undoes showNoRemainingTime so a reused view can count again after an expired state.
        noRemainingTimeText.setVisibility(View.GONE);
        remainingTimeLabel.setVisibility(View.VISIBLE);
        remainingTimeValue.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showNoRemainingTime() {
        // Hides the label and the digits group together, leaving only the no-remaining-time text.
        noRemainingTimeText.setVisibility(View.VISIBLE);
        remainingTimeLabel.setVisibility(View.GONE);
        remainingTimeValue.setVisibility(View.GONE);
    }
}
