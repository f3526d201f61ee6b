/*
 * Lays out two groups stacked vertically: a major part with icon, name and balance, and a minor
 * part with icon, name and combined amount. setCombinationPaymentInfo fills both parts from one
 * info object and hides the minor part when the payment is not combined. Each click setter
 * attaches to one group only, so taps on the major and minor parts reach separate listeners. An
 * icon with no URL shows the default payment picture.
 */
package com.meituan.android.pay.halfpage.component.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.utils.AmountFormatUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.monitor.ErrorChecker;

/**
 * A half-page payment row of two parts: the major payment (its icon, name and balance) and, when
 * the payment is combined, the minor payment it is combined with (its icon, name and the amount it
 * pays). Each part hears its own tap.
 */
public class CombinationPaymentView extends LinearLayout {

    /** What the row shows; the icons are image URLs. */
    public static class CombinationPaymentInfo {
        /**
         * Controls only whether the minor part is visible; the minor fields are bound either way.
         */
        public boolean combined;
        public String majorName;
        public String majorIcon;
        public String balanceText;
        public String minorName;
        public String minorIcon;
        /**
         * Shown after the currency symbol. It is widened to double before formatting, so 12.5f is
         * formatted as 12.5.
         */
        public float combineMoney;
    }

    /** Hears a tap on one part of the row. */
    public interface OnPaymentClickListener {
        void onPaymentClick();
    }

    public final ImageView majorIconView;
    public final TextView majorNameView;
    public final TextView balanceView;
    public final LinearLayout minorPaymentView;
    public final ImageView minorIconView;
    public final TextView minorNameView;
    public final TextView combineMoneyView;
    /**
     * Private, so its clicks can be set only through setMajorPaymentClickListener.
     */
    private final LinearLayout majorPaymentView;

    public CombinationPaymentView(Context context) {
        super(context);
        // Vertical for the two parts, while each part keeps LinearLayout's default horizontal
        // orientation for its icon, name and value.
        setOrientation(VERTICAL);
        majorPaymentView = new LinearLayout(context);
        majorIconView = new ImageView(context);
        majorNameView = new TextView(context);
        balanceView = new TextView(context);
        majorPaymentView.addView(majorIconView);
        majorPaymentView.addView(majorNameView);
        majorPaymentView.addView(balanceView);
        addView(majorPaymentView);
        minorPaymentView = new LinearLayout(context);
        minorIconView = new ImageView(context);
        minorNameView = new TextView(context);
        combineMoneyView = new TextView(context);
        minorPaymentView.addView(minorIconView);
        minorPaymentView.addView(minorNameView);
        minorPaymentView.addView(combineMoneyView);
        addView(minorPaymentView);
    }

    /**
     * info must not be null, since every field is read without a check.
     */
    public void setCombinationPaymentInfo(CombinationPaymentInfo info) {
        majorNameView.setText(info.majorName);
        balanceView.setText(info.balanceText);
        loadIcon(info.majorIcon, majorIconView);
        // GONE removes the minor part from the layout, so the row shrinks to the major part alone.
        minorPaymentView.setVisibility(info.combined ? View.VISIBLE : View.GONE);
        minorNameView.setText(info.minorName);
        // The amount depends on minorName, not on combined. A combined payment with an empty minor
        // name shows a visible minor part with no name and no amount.
        combineMoneyView.setText(TextUtils.isEmpty(info.minorName) ? null
                : getResources().getString(R.string.mpay__rmb_symbol) + AmountFormatUtils.format((double) info.combineMoney));
        loadIcon(info.minorIcon, minorIconView);
    }

    public void setMajorPaymentClickListener(OnPaymentClickListener listener) {
        // Replaces any earlier listener on the major part. The listener must be non-null when the
        // part is tapped.
        majorPaymentView.setOnClickListener(v -> listener.onPaymentClick());
    }

    public void setMinorPaymentClickListener(OnPaymentClickListener listener) {
        // Same as for the major part, but only taps on the minor part reach this listener.
        minorPaymentView.setOnClickListener(v -> listener.onPaymentClick());
    }

    private static void loadIcon(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.mpay__payment_default_pic);
        } else {
            // The default picture serves both as the placeholder while loading and as the image
            // when loading fails.
            ErrorChecker.loadImage(url, view, R.drawable.mpay__payment_default_pic, R.drawable.mpay__payment_default_pic);
        }
    }
}
