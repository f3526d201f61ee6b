/*
 * Shows a countdown as three TimeFlipperView children for hours, minutes and seconds inside an
 * inflated layout. Every constructor funnels into the three-argument one, which inflates the
 * layout and binds the three flippers once. setRemainingTime then splits one long into three parts
 * and pushes each part to its flipper, formatted through the same string resource. Each method
 * first asks PatchProxy whether patchRedirect takes the call over; when it does, accessDispatch
 * runs instead and the normal body is skipped.
 */
package com.meituan.retail.c.android.newhome.componentsb.homepageC3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.retail.c.android.utils.TimeUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CountDownTimerView extends FrameLayout {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set once in bindViews and never replaced; setRemainingTime dereferences hourView, minView
     * and secView without null checks.
     */
    private TimeFlipperView hourView;
    private TimeFlipperView minView;
    private TimeFlipperView secView;

    static {
        PaladinResources.register("39059147137dba84b4f49171477c64a0");
    }

    public CountDownTimerView(Context context) {
        // Delegates with a null AttributeSet, so the three-argument constructor does all setup;
        // the redirect check below has no return and runs only after that setup is done.
        this(context, null);
        Object[] objArr = new Object[]{context};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "078ba7933a42a4ae00392e949efc568f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "078ba7933a42a4ae00392e949efc568f");
        }
    }

    public CountDownTimerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        Object[] objArr = new Object[]{context, attributeSet};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "2d779276a8aa7c4fbb8cc3ff601974c9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "2d779276a8aa7c4fbb8cc3ff601974c9");
        }
    }

    public CountDownTimerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Object[] objArr = new Object[]{context, attributeSet, Integer.valueOf(i)};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "98a36bd3b015bdefac71b9dc99ada1b7", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "98a36bd3b015bdefac71b9dc99ada1b7");
            // Returning here leaves initView unrun, so the flipper fields stay null and a later
            // setRemainingTime would fail.
            return;
        }
        initView(context);
    }

    private void initView(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "8d0bf9ed3b92bbf2508ae66a747aa272", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "8d0bf9ed3b92bbf2508ae66a747aa272");
            return;
        }
        // The layout is attached with this FrameLayout as its root, which must happen before
        // bindViews can find the child ids.
        inflate(context, PaladinResources.resolve(R.layout.maicai_home_c3_header_count_down_timer_new), this);
        bindViews();
    }

    private void bindViews() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "379c2f734e6347e462b4ba60c3829a68", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "379c2f734e6347e462b4ba60c3829a68");
            return;
        }
        TextView textView = (TextView) findViewById(R.id.tv_count_down_label);
        // Fake bold is set on the label's Paint rather than through a typeface, so it only changes
        // how this TextView draws.
        textView.getPaint().setFakeBoldText(true);
        this.hourView = (TimeFlipperView) findViewById(R.id.tfv_hour_time);
        this.minView = (TimeFlipperView) findViewById(R.id.tfv_min_time);
        this.secView = (TimeFlipperView) findViewById(R.id.tfv_sec_time);
        this.hourView.setFirstDisplayTime(true);
        this.minView.setFirstDisplayTime(true);
        this.secView.setFirstDisplayTime(true);
    }

    public void setRemainingTime(long j) {
        Object[] objArr = {new Long(j)};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        // The guard is inverted: the normal path runs when no redirect takes the call, and
        // otherwise accessDispatch after the block handles it.
        if (!PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "d042f28261332bc26e08efbc52301af8", 4611686018427387904L)) {
            // hours, minutes and seconds
            long[] parts = TimeUtils.splitHourMinSec(j);
            // The Context is read from the hour view and used to resolve all three strings.
            Context context = this.hourView.getContext();
            // parts[0], parts[1] and parts[2] go to the hour, minute and second flippers in that
            // order; each is boxed as a Long and passed as the single format argument.
            this.hourView.setTime(context.getString(R.string.maicai_controls_sec_kill_time_unit, new Object[]{Long.valueOf(parts[0])}));
            this.minView.setTime(context.getString(R.string.maicai_controls_sec_kill_time_unit, new Object[]{Long.valueOf(parts[1])}));
            this.secView.setTime(context.getString(R.string.maicai_controls_sec_kill_time_unit, new Object[]{Long.valueOf(parts[2])}));
            return;
        }
        PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "d042f28261332bc26e08efbc52301af8");
    }
}
