/*
 * Shows the order's payable amount, the original price struck through when a discount applies, and
 * a countdown. bindInfo runs the steps in a fixed order: original price, then final price, then
 * registration of a countdown listener with the shared CountDownManager. Each tick goes through
 * updateCountDownText into the time view. stopCountDown unregisters the same listener instance.
 * The final price animates from the previous amount when it changes, using lastAmount as the
 * starting value.
 */
package com.meituan.android.pay.halfpage.component.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.R;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.desk.component.bean.precomponent.PreTransInfo;
import com.meituan.android.pay.utils.DiscountUtils;
import com.meituan.android.paybase.utils.AmountFormatUtils;
import com.meituan.android.paybase.utils.BigDecimalUtils;
import com.meituan.android.paybase.utils.TypefaceUtils;
import com.meituan.android.paycommon.lib.utils.CountDownManager;
import com.meituan.android.paycommon.lib.widgets.AutoChangeNumberView;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 半屏收银台订单信息view
 */

public class MTHalfPageOrderInfoAreaView extends LinearLayout {

    /**
     * Holds the final price; its text being empty marks the first bind, which sets the amount
     * without animation.
     */
    AutoChangeNumberView amountView;

    private TextView originPriceView;
    private TextView timeView;

    /**
     * Created once and reused, so stopCountDown unregisters the same object that startCountDown
     * registered.
     */
    private CountDownManager.CountDownListener countDownListener;
    /**
     * Amount shown by the previous bind and used as the starting value of the next animation; it
     * starts at 0.0.
     */
    private double lastAmount;

    public MTHalfPageOrderInfoAreaView(final Context context) {
        super(context);

        initView();
    }

    public MTHalfPageOrderInfoAreaView(final Context context,
            @Nullable final AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public MTHalfPageOrderInfoAreaView(final Context context,
            @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MTHalfPageOrderInfoAreaView(final Context context,
            final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.mpay__halfpage_order_info_area_view, this);
        amountView = (AutoChangeNumberView) findViewById(R.id.mpay__id_halfpage_order_info_area_final_price);
        originPriceView = (TextView) findViewById(R.id.mpay__id_halfpage_order_info_area_origin_price);
        timeView = (TextView) findViewById(R.id.mpay__id_halfpage_order_info_area_time);

        // Skips loading the custom typeface in the layout editor preview; without a typeface both
        // views keep their default font.
        if (!isInEditMode()) {
            final Typeface typeface = TypefaceUtils.getTypeface(getContext());
            if (typeface != null) {
                amountView.setTypeface(typeface);
                TextView symbolView = (TextView) findViewById(R.id.mpay__id_halfpage_order_info_area_money_symbol);
                symbolView.setTypeface(typeface);
            }
        }
    }

    /**
     * Without a discount the view is made INVISIBLE rather than GONE, so it keeps its space and
     * the layout does not shift.
     */
    private void updateOriginPrice(final PreTransInfo info, final MTPayment payment) {
        if (!DiscountUtils.hasDiscount(payment)) {
            originPriceView.setVisibility(INVISIBLE);
            return;
        }
        originPriceView.setVisibility(VISIBLE);
        // The order money goes through String.valueOf and Double.parseDouble, so any numeric type
        // is accepted; a non-numeric string would throw NumberFormatException.
        final String originPrice = getContext().getString(R.string.mpay__money_prefix) + AmountFormatUtils
                .format(Double.parseDouble(String.valueOf(info.getOrderMoney())));
        final SpannableString orderPriceText = new SpannableString(originPrice);
        // The strikethrough covers the whole string, currency prefix included.
        orderPriceText
                .setSpan(new StrikethroughSpan(), 0, originPrice.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        originPriceView.setText(orderPriceText);
    }

    public void stopCountDown() {
        CountDownManager.getInstance().unregister(getContext(), countDownListener);
    }

    public void bindInfo(final PreTransInfo info, final MTPayment payment) {
        updateOriginPrice(info, payment);
        updateFinalPrice(info, payment);
        startCountDown();
    }

    private void startCountDown() {
        // Created lazily on the first bind; later binds register the same instance again.
        if (countDownListener == null) {
            countDownListener = new CountDownManager.SimpleCountDownListener() {
                @Override
                public void onTick(final long millisUntilFinished) {
                    updateCountDownText(millisUntilFinished);
                }
            };
        }
        CountDownManager.getInstance().register(getContext(), countDownListener);
    }

    private void updateCountDownText(final long millisUntilFinished) {
        StringBuilder timeLeft = new StringBuilder(getContext().getString(R.string.mpay__count_down) + " ");

        // The time is split into whole units, dropping the fractions. Example: 3,725,000 ms gives
        // 3725 s and 62 min, so hour 1, minute 62 - 60 = 2, and second 3725 - 3600 - 120 = 5.
        final long timeLeftSeconds = millisUntilFinished / 1000;
        final long timeLeftMinutes = timeLeftSeconds / 60;
        final int hour = (int) (timeLeftMinutes / 60);
        // The hour part is appended only when at least one full hour remains.
        if (hour != 0) {
            timeLeft.append(String.format(Locale.getDefault(), "", hour));
        }
        final int minute = (int) timeLeftMinutes - hour * 60;
        timeLeft.append(String
                .format(Locale.getDefault(), "", minute));
        timeLeft.append(String
                .format(Locale.getDefault(), "", (int) timeLeftSeconds - hour * 3600 - minute * 60));

        final TextView countDownView = timeView;

        if (countDownView != null) {
            countDownView.setText(timeLeft.toString());
        }
    }

    /**
     * Final price is order money minus the payment's discount, computed in BigDecimal, with a
     * floor of 0.01. Example: 10.00 - 12.00 = -2.00, which is shown as 0.01.
     */
    private void updateFinalPrice(final PreTransInfo orderInfo, final MTPayment payment) {
        // A one-element array lets the lambda below capture the amount even though it is
        // reassigned by the floor step.
        final double[] amount = {BigDecimalUtils.subtract(
                BigDecimal.valueOf(Double.parseDouble(String.valueOf(orderInfo.getOrderMoney()))),
                DiscountUtils.getDiscountAmount(payment)).doubleValue()};

        if (BigDecimalUtils.compare(amount[0], 0) <= 0) {
            amount[0] = 0.01;
        }

        if (TextUtils.isEmpty(amountView.getText())) {
            amountView.setText(AmountFormatUtils.format((amount[0])));
        } else {
            // Animates only when the amount actually changed; the callback then writes the
            // formatted final value into the view.
            if (BigDecimalUtils.compare(lastAmount, amount[0]) != 0) {
                amountView
                        .animateChange((float) lastAmount, (float) (amount[0]), "",
                                450, 0, animator -> amountView.setText(AmountFormatUtils.format(amount[0]))
                        );
            }
        }
        // Recorded in every case so the next bind animates from the value now shown.
        lastAmount = amount[0];
    }
}
