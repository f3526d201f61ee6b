/*
 * Shows the timing line of a sec-kill module in one of two modes: a live hour/minute/second
 * countdown panel, or a single text line giving a future time. bindViews looks up the child views
 * and gives the three digit fields the app's number typeface. It must run before the other
 * methods, since each of them dereferences those fields. setCountDownTimerInfo picks the mode from
 * the info's type, after which updateCountDown refreshes the digits on each tick. Either mode
 * makes the whole view visible, while any other type hides it.
 */
package com.meituan.retail.c.android.newhome.components.seckill;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.client.android.utils.TimeUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CountDownTimerView extends BaseModuleView {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Text line used only in future-time mode; hidden whenever the countdown panel is shown.
     */
    private TextView inFutureTimeText;

    /**
     * Container of the three digit fields; visible only in countdown mode.
     */
    private LinearLayout countDownPanel;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    public CountDownTimerView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "d0000f016d2e611a124e2abb19fa9a13", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "d0000f016d2e611a124e2abb19fa9a13", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "cf710e1e3f5c0205cd10c397cbf29f48", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "cf710e1e3f5c0205cd10c397cbf29f48", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "37cf649ef08af26bcc3e97ed20c84e7a", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "37cf649ef08af26bcc3e97ed20c84e7a", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    public void setCountDownTimerInfo(@NonNull CountDownTimerInfo timerInfo) {
        if (PatchProxy.isSupport(new Object[]{timerInfo}, this, patchRedirect, false, "501699450f731c3245b69aae41fdf87f", 4611686018427387904L, new Class[]{CountDownTimerInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{timerInfo}, this, patchRedirect, false, "501699450f731c3245b69aae41fdf87f", new Class[]{CountDownTimerInfo.class}, Void.TYPE);
            return;
        }
        // Type 1 selects the live countdown and type 2 the future-time text. Any other value,
        // including the 0 that SecKillModuleView sends for unknown module types, hides the whole
        // view.
        switch (timerInfo.getType()) {
            case 1:
                showCountDown();
                break;
            case 2:
                showFutureTime(timerInfo.getTimeText());
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    private void showFutureTime(String futureTime) {
        if (PatchProxy.isSupport(new Object[]{futureTime}, this, patchRedirect, false, "ae8891cb1c2cf68b77def45d89649361", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{futureTime}, this, patchRedirect, false, "ae8891cb1c2cf68b77def45d89649361", new Class[]{String.class}, Void.TYPE);
        } else {
            // The panel is hidden first so that only one mode is on screen at a time.
            countDownPanel.setVisibility(GONE);
            // TextUtils.isEmpty treats both null and "" as empty; in that case the line is hidden,
            // yet the view itself is still made visible below.
            if (TextUtils.isEmpty(futureTime)) {
                inFutureTimeText.setVisibility(GONE);
            } else {
                inFutureTimeText.setVisibility(VISIBLE);
                inFutureTimeText.setText(futureTime);
            }
            setVisibility(VISIBLE);
        }
    }

    private void showCountDown() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c394321721a9dbe3dfc95369a5458fc6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c394321721a9dbe3dfc95369a5458fc6", new Class[0], Void.TYPE);
        } else {
            // Only switches modes; the digits keep whatever updateCountDown last wrote until the
            // next tick arrives.
            inFutureTimeText.setVisibility(GONE);
            countDownPanel.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Called on each tick with the remaining time. The array from TimeUtils.toHourMinuteSecond is
     * read as hours, minutes and seconds at indexes 0, 1 and 2. Each part is formatted through the
     * same string resource, so all three fields share one display format. The method does not
     * check the current mode; SecKillModuleView calls it only while its module type is 1.
     */
    public void updateCountDown(long countDown) {
        if (PatchProxy.isSupport(new Object[]{new Long(countDown)}, this, patchRedirect, false, "80f15c82c1ac384c0a9ecc6725499d2b", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(countDown)}, this, patchRedirect, false, "80f15c82c1ac384c0a9ecc6725499d2b", new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        long[] times = TimeUtils.toHourMinuteSecond(countDown);
        // The string resource is resolved through the hour field's context, so the formatting
        // follows that view's resources.
        Context context = hourText.getContext();
        hourText.setText(context.getString(NewHomeResources.string.controls_sec_kill_time_unit, times[0]));
        minuteText.setText(context.getString(NewHomeResources.string.controls_sec_kill_time_unit, times[1]));
        secondText.setText(context.getString(NewHomeResources.string.controls_sec_kill_time_unit, times[2]));
    }

    @Override
    public int getLayoutResId() {
        // Layout resource handed to the base class; it has to contain every id looked up in
        // bindViews, or the setTypeface calls there would hit null.
        return NewHomeResources.layout.home_view_count_down_timer;
    }

    @Override
    public void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "fa5d9923f3e50cd7afdc2cd3c36ad160", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "fa5d9923f3e50cd7afdc2cd3c36ad160", new Class[0], Void.TYPE);
            return;
        }
        inFutureTimeText = findViewById(NewHomeResources.id.tv_count_down_in_future_time);

        countDownPanel = findViewById(NewHomeResources.id.panel_count_down_timer);
        // One typeface instance is shared by the three digit fields so the numbers render alike.
        Typeface typeface = AppContext.getNumberTypeface();

        hourText = findViewById(NewHomeResources.id.tv_hour_time);
        hourText.setTypeface(typeface);
        minuteText = findViewById(NewHomeResources.id.tv_min_time);
        minuteText.setTypeface(typeface);
        secondText = findViewById(NewHomeResources.id.tv_sec_time);
        secondText.setTypeface(typeface);
    }

}
