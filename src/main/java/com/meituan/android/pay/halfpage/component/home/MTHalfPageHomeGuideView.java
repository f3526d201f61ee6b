/*
 * Shows a dismissible banner that recommends one payment from a list: showGuide matches the
 * recommend area's unique key against the payments and fills the two texts from the area's
 * floating layer. Tapping the button hides the banner, logs a click and passes the matched payment
 * to the listener. The dismissed flag is sticky, so once the banner is dismissed, later showGuide
 * calls only keep it hidden. Selecting the recommended payment elsewhere through setMTPayment also
 * dismisses it. canShowGuide lets callers test the same match and layer conditions without
 * changing any state.
 */
package com.meituan.android.pay.halfpage.component.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.pay.R;
import com.meituan.android.pay.common.analyse.PayAnalyseUtils;
import com.meituan.android.pay.common.payment.bean.FloatingLayer;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.selectdialog.bean.MTHalfPageRecommendArea;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.List;

public class MTHalfPageHomeGuideView extends RelativeLayout {

    /**
     * May stay null; the click handler checks it before calling back.
     */
    OnRecommendPaymentClickListener clickListener;

    /**
     * Payment matched by the most recent showGuide, or null if none matched. The click handler
     * uses it for the log and the callback, and setMTPayment compares against it.
     */
    MTPayment payment;
    private TextView contentView;
    private TextView buttonView;
    /**
     * Last floating layer shown. It is compared by reference, so the view event is logged once per
     * new layer object, not once per showGuide call.
     */
    private FloatingLayer guideFloatingLayer;
    /**
     * Once true, only initView sets it back to false, and initView runs only from the
     * constructors, so a dismissed banner stays gone for the life of this view.
     */
    boolean dismissed;

    private void initView() {
        dismissed = false;
        LayoutInflater.from(getContext()).inflate(R.layout.mpay__halfpage_home_guide_view, this);
        setBackgroundResource(R.drawable.mpay__bg_halfpage_guide);
        contentView = (TextView) findViewById(R.id.mpay__halfpage_home_guide_content);
        buttonView = (TextView) findViewById(R.id.mpay__halfpage_home_guide_button);
        // Hides the view and marks it dismissed before logging and notifying, so a listener that
        // calls showGuide again will not bring it back.
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MTHalfPageHomeGuideView.this.setVisibility(GONE);
                dismissed = true;
                PayAnalyseUtils.logEvent("", "",
                        "",
                        new AnalyseUtils.MapBuilder().put("trans_id", CombineDiscountUtils.getTransId())
                                .put("pay_type", payment.getPayType()).build()
                        , StatisticsUtils.EventType.CLICK);
                if (clickListener != null) {
                    clickListener.onRecommendPaymentClick(payment);
                }
            }
        });
    }

    public MTHalfPageHomeGuideView(final Context context) {
        super(context);
        initView();
    }

    public MTHalfPageHomeGuideView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MTHalfPageHomeGuideView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MTHalfPageHomeGuideView(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Nullable
    private static MTPayment findMatchedPayment(final MTHalfPageRecommendArea area, final List<MTPayment> payments) {
        if (CollectionUtils.isEmpty(payments)) {
            return null;
        }

        if (area != null && !TextUtils.isEmpty(area.getPayTypeUniqueKey())) {
            for (final MTPayment payment : payments) {
                if (TextUtils.equals(area.getPayTypeUniqueKey(), payment.getPayTypeUniqueKey())) {
                    return payment;
                }
            }
        }

        return null;
    }

    /**
     * Showing requires both a matched payment and a guide floating layer; if either is missing the
     * view is hidden and permanently dismissed.
     */
    public void showGuide(MTHalfPageRecommendArea recommendArea, List<MTPayment> payments) {
        if (dismissed) {
            setVisibility(GONE);
            return;
        }
        payment = findMatchedPayment(recommendArea, payments);
        if (payment == null) {
            setVisibility(GONE);
            dismissed = true;
            return;
        }
        // recommendArea cannot be null here, because findMatchedPayment returns null for a null
        // area and the method has already returned.
        FloatingLayer newGuideFloatingLayer = recommendArea.getGuideFloatingLayer();
        if (newGuideFloatingLayer != null) {
            contentView.setText(newGuideFloatingLayer.getFirstContent());
            buttonView.setText(newGuideFloatingLayer.getSecondContent());
            // The texts are refreshed on every call, but the view event is only logged when a
            // different layer object arrives.
            if (guideFloatingLayer != newGuideFloatingLayer) {
                guideFloatingLayer = newGuideFloatingLayer;
                PayAnalyseUtils.logEvent("", "",
                        "",
                        new AnalyseUtils.MapBuilder().put("trans_id", CombineDiscountUtils.getTransId())
                                .put("pay_type", payment.getPayType()).build()
                        , StatisticsUtils.EventType.VIEW);
            }
        } else {
            setVisibility(GONE);
            dismissed = true;
        }
    }

    /**
     * Checks the same conditions as showGuide but ignores the dismissed flag, so it can be true
     * for a banner that will stay hidden.
     */
    public static boolean canShowGuide(MTHalfPageRecommendArea area, List<MTPayment> payments) {
        return area != null && findMatchedPayment(area, payments) != null
                && area.getGuideFloatingLayer() != null;
    }

    /**
     * When the newly chosen payment has the same unique key as the recommended one, the guide is
     * no longer needed and is dismissed for good. Other payments, or a guide with no matched
     * payment, leave it unchanged.
     */
    public void setMTPayment(MTPayment newPayment) {
        if (payment != null && TextUtils.equals(payment.getPayTypeUniqueKey(), newPayment.getPayTypeUniqueKey())) {
            setVisibility(GONE);
            dismissed = true;
        }
    }

    public void setOnClickRecommendMTPaymentListener(@Nullable OnRecommendPaymentClickListener listener) {
        clickListener = listener;
    }

    public interface OnRecommendPaymentClickListener {
        void onRecommendPaymentClick(MTPayment payment);
    }
}
