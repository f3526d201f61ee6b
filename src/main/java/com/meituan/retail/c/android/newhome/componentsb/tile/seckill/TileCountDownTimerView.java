/*
 * A frame layout with three display states: an hour/minute/second countdown built from three
 * TileTimeFlipperView children, a single line of text describing a future time, or hidden. Callers
 * first pass a CountDownInfo to setCountDownTimerInfo to choose the state. Status 1 shows the
 * countdown panel and resets each flipper so its next value appears without animation. After that,
 * repeated setRemainingTime calls split the remaining time into three parts and flip each group to
 * its new text. The child views are inflated and bound once in the three-argument constructor, and
 * the other methods work through those bound references.
 */
package com.meituan.retail.c.android.newhome.componentsb.tile.seckill;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.newhome.componentsb.seckill.CountDownInfo;
import com.meituan.retail.c.android.utils.TimeUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TileCountDownTimerView extends FrameLayout {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * Holds the three flippers and the label; visible only in status 1 and hidden in status 2.
     */
    private LinearLayout countDownPanel;
    private TileTimeFlipperView hourFlipper;
    private TileTimeFlipperView minuteFlipper;
    private TileTimeFlipperView secondFlipper;
    /**
     * Visible only in status 2, and only when the supplied text is non-empty.
     */
    private TextView futureTimeText;

    static {
        PaladinEntry.record("f4178e7d99617c691886b0b2d4b9ee95");
    }

    public TileCountDownTimerView(Context context) {
        // Chains to the two-argument constructor, which chains to the three-argument one, so
        // inflation and binding happen exactly once, there.
        this(context, null);
        Object[] args = {context};
        // When PatchProxy reports a registered replacement for this member, the call is handed to
        // it and the original body is skipped; every method in this class starts with the same
        // guard.
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "3ca51461b6a8cfc52b1e7eab9c68d508", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "3ca51461b6a8cfc52b1e7eab9c68d508");
            return;
        }
    }

    public TileCountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Object[] args = {context, attrs};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "230a842dd40b9615cb5d3f7aa0dddacf", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "230a842dd40b9615cb5d3f7aa0dddacf");
            return;
        }
    }

    public TileCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Object[] args = {context, attrs, Integer.valueOf(defStyleAttr)};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "e46bd0ceebc733d587be737cd596df0e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "e46bd0ceebc733d587be737cd596df0e");
            return;
        }
        // Runs after super so the view can host children; initView inflates first and binds
        // second, because findViewById only finds children once they have been inflated.
        initView(context);
    }

    private void initView(Context context) {
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "d0261ee380aad58c34eb2d7be0ab7839", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "d0261ee380aad58c34eb2d7be0ab7839");
            return;
        }
        // Passing this as the root attaches the layout's children directly under this FrameLayout.
        inflate(context, PaladinEntry.trace(R.layout.maicai_home_view_tile_count_down_timer_new), this);
        bindViews();
    }

    /**
     * 修改UI状态。
     * <p>
     * 状态为1：展示倒计时UI。
     * 状态为2：展示时间文字描述。
     * 其他状态：展示不可见
     */
    public void setCountDownTimerInfo(@NonNull CountDownInfo countDownInfo) {
        Object[] args = {countDownInfo};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "9a6cab2856eb8fb4e0fdc244ae09dc6c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "9a6cab2856eb8fb4e0fdc244ae09dc6c");
            return;
        }
        // Any status other than 1 or 2, for example 0 or 3, goes to the default branch, which
        // hides the whole view but leaves the children's own visibility as it was.
        switch (countDownInfo.getStatus()) {
            case 1:
                showCountDown();
                break;
            case 2:
                showFutureTime(countDownInfo.getFutureTime());
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    private void showFutureTime(String futureTime) {
        Object[] args = {futureTime};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "e87f03ab9d2201c065c64ae7e6c4cb96", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "e87f03ab9d2201c065c64ae7e6c4cb96");
            return;
        }
        countDownPanel.setVisibility(GONE);
        // With null or empty text both children are hidden, yet the outer view is still made
        // visible below, leaving an empty but laid-out frame.
        if (TextUtils.isEmpty(futureTime)) {
            futureTimeText.setVisibility(GONE);
        } else {
            futureTimeText.setVisibility(VISIBLE);
            futureTimeText.setText(futureTime);
        }
        // Set last, after the children are configured, so a view hidden earlier by the default
        // status becomes visible again.
        setVisibility(VISIBLE);
    }

    private void showCountDown() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "f460ac3f9b49b8307cc809a8b55426eb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "f460ac3f9b49b8307cc809a8b55426eb");
            return;
        }
        futureTimeText.setVisibility(GONE);
        countDownPanel.setVisibility(VISIBLE);

        // Each flipper's next flipTo then writes its text directly instead of animating from
        // whatever value it showed before the mode switch.
        hourFlipper.setFirstDisplayTime(true);
        minuteFlipper.setFirstDisplayTime(true);
        secondFlipper.setFirstDisplayTime(true);
        setVisibility(VISIBLE);
    }

    public void setRemainingTime(long remainingTime) {
        Object[] args = {Long.valueOf(remainingTime)};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "5f72a7d50885199c477ddea9c1f72a0b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "5f72a7d50885199c477ddea9c1f72a0b");
            return;
        }
        // Indices 0, 1 and 2 of the result feed the hour, minute and second flippers, so the array
        // must have at least three entries.
        long[] timeArr = TimeUtils.splitTime(remainingTime);

        // 将时间转换成字符串
        Context context = hourFlipper.getContext();
        // All three parts use the same format resource; flipTo skips text equal to what is already
        // shown, so a per-second call animates only the groups whose formatted value changed.
        hourFlipper.flipTo(context.getString(R.string.maicai_controls_sec_kill_time_unit, timeArr[0]));
        minuteFlipper.flipTo(context.getString(R.string.maicai_controls_sec_kill_time_unit, timeArr[1]));
        secondFlipper.flipTo(context.getString(R.string.maicai_controls_sec_kill_time_unit, timeArr[2]));
    }

    private void bindViews() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "3b8d776712284d09cacd68adc4ffdd0b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "3b8d776712284d09cacd68adc4ffdd0b");
            return;
        }
        // The future-time text and the countdown label are both drawn with fake bold through their
        // paints.
        futureTimeText = (TextView) findViewById(R.id.tv_count_down_in_future_time);
        TextPaint futureTxtPaint = futureTimeText.getPaint();
        futureTxtPaint.setFakeBoldText(true);

        countDownPanel = (LinearLayout) findViewById(R.id.panel_count_down_timer);

        // The label is only styled here and is not kept in a field.
        TextView countDownLabel = (TextView) findViewById(R.id.tv_count_down_label);
        TextPaint labelPaint = countDownLabel.getPaint();
        labelPaint.setFakeBoldText(true);

        hourFlipper = (TileTimeFlipperView) findViewById(R.id.tfv_hour_time);
        minuteFlipper = (TileTimeFlipperView) findViewById(R.id.tfv_min_time);
        secondFlipper = (TileTimeFlipperView) findViewById(R.id.tfv_sec_time);
    }
}
