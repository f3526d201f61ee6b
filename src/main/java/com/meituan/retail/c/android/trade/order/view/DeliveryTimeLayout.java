/*
 * Row that shows a delivery time beside a price and shrinks the time text until both fit in the
 * offered width. The child views are looked up in onFinishInflate, so the row expects to be
 * inflated with tv_delivery_time_item and tv_delivery_price as descendants; the constructors only
 * pass through to LinearLayout. Before each measure pass outside the layout editor, fitTextSize
 * measures the price at its natural width and subtracts it and all horizontal margins from the
 * offered width. It then steps the time text size down from 16sp in 2px steps until the text fits,
 * leaving the last tried size applied, and LinearLayout then measures the children as usual.
 */
package com.meituan.retail.c.android.trade.order.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DeliveryTimeLayout extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView timeItemView;
    private TextView priceView;
    private float textSize;

    /**
     * No view lookups happen in the constructors; the child fields are filled once inflation
     * finishes.
     */
    public DeliveryTimeLayout(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "78c25034f6bc45497464cc7279f74fd7", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "78c25034f6bc45497464cc7279f74fd7", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public DeliveryTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "867b4f9aa4dbd099f4062718f6993ab7", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "867b4f9aa4dbd099f4062718f6993ab7", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public DeliveryTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "9c1ee86bb63e455aa88da2299007cfee", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "9c1ee86bb63e455aa88da2299007cfee", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * LinearLayout's four-argument constructor exists only from API 21, which is why the
     * annotation is present.
     */
    @TargetApi(21)
    public DeliveryTimeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "f998c94d1c1a7207264f50c4bd01d337", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "f998c94d1c1a7207264f50c4bd01d337", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e31bc9282c3e62ca185e1e238dbcc5ad", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e31bc9282c3e62ca185e1e238dbcc5ad", new Class[0], Void.TYPE);
        } else {
            super.onFinishInflate();
            // Inflation adds the children before this callback runs, so the lookups in initViews
            // can find them.
            initViews();
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f7b18ac21b9ad7919d9532653ca2b882", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f7b18ac21b9ad7919d9532653ca2b882", new Class[0], Void.TYPE);
            return;
        }
        timeItemView = (TextView) findViewById(TradeResources.Id.tv_delivery_time_item);
        priceView = (TextView) findViewById(TradeResources.Id.tv_delivery_price);
        // The starting size of 16sp is converted to pixels for the current density, e.g. 48px at
        // density 3; measureTextWidth sets sizes in px, so the shrink loop also works in px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "ba541328e89db837b95a8b884ca69783", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "ba541328e89db837b95a8b884ca69783", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Fitting is skipped in the layout editor preview; elsewhere each pass starts again
            // from 16sp, so the text can grow back when more width is offered.
            if (!isInEditMode()) {
                fitTextSize(widthMeasureSpec, heightMeasureSpec);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void fitTextSize(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "4cc8f9f738b1f18641a4e4bd9a719fc0", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "4cc8f9f738b1f18641a4e4bd9a719fc0", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        final long tStart = System.currentTimeMillis();
        // Shifting the mode bits down by 30 turns UNSPECIFIED, EXACTLY and AT_MOST into 0, 1 and
        // 2; the value is only logged.
        final int mode = View.MeasureSpec.getMode(widthMeasureSpec) >> 30;
        // The spec size is taken as the row width whatever the mode.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // A measure spec of 0 means UNSPECIFIED with size 0, so the price reports the width it
        // wants for its whole text.
        priceView.measure(0, 0);
        final int right = priceView.getMeasuredWidth();
        final ViewGroup.MarginLayoutParams timeParams = (ViewGroup.MarginLayoutParams) timeItemView.getLayoutParams();
        final ViewGroup.MarginLayoutParams priceParams = (ViewGroup.MarginLayoutParams) priceView.getLayoutParams();
        // Example: width 1080, price 200, price margins 10+10 and time margins 10+10 leave
        // 1080-200-20-20 = 840px for the time text.
        final int available = width - right - priceParams.leftMargin - priceParams.rightMargin - timeParams.leftMargin - timeParams.rightMargin;
        // Shrink the time text in 2px steps until it fits beside the price
        float tSize = textSize;
        // Each test applies the size to timeItemView as a side effect, so the size left on the
        // view is the last one tried. Example: text 900px wide at 48 and 830px at 46 stops at 46.
        // If nothing fits, the loop stops once the size is 2 or below, e.g. 48 steps down to 2.
        while (measureTextWidth(timeItemView, tSize) > available && tSize > 2f) {
            tSize -= 2f;
        }
        // The start and end times only feed the cost field of the log line.
        final long tEnd = System.currentTimeMillis();
        final long tCost = tEnd - tStart;
        Logger.log("TimeLayout", "DeliveryTimeLayout.onMeasure: mode=%d, width=%d, right=%d, available=%d, textSize=%.2f, origin=%.2f, text=%s, cost=%d", mode, width, right, available, tSize, textSize, timeItemView.getText(), tCost);
    }

    /**
     * Sets the size in pixels, then measures with unspecified width and height to get the text's
     * natural width; the size stays on the view after the method returns.
     */
    private static int measureTextWidth(TextView textView, float textSize) {
        if (PatchProxy.isSupport(new Object[]{textView, new Float(textSize)}, null, changeQuickRedirect, true, "dd7c67759d3902c3eb0999184b49d8bc", 4611686018427387904L, new Class[]{TextView.class, Float.TYPE}, Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{textView, new Float(textSize)}, null, changeQuickRedirect, true, "dd7c67759d3902c3eb0999184b49d8bc", new Class[]{TextView.class, Float.TYPE}, Integer.TYPE);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Marks the cached measurement as stale; without it, measure(0, 0) with an unchanged spec
        // may reuse the width from the previous size.
        textView.forceLayout();
        textView.measure(0, 0);
        return textView.getMeasuredWidth();
    }
}
