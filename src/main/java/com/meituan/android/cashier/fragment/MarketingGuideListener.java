/*
 * Responds to actions from the marketing guide float view on the cashier fragment. Selecting a
 * payment either opens the credit opening half page for a result and logs that the user left the
 * cashier, or selects the payment normally. In the normal case, new-card pay types also start the
 * new card flow. Toggling the discount view shows or hides the fragment's tip view, using the
 * fragment's animations when it has them.
 */
package com.meituan.android.cashier.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.widget.CashierMarketingGuideFloatView;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.neohybrid.container.FragmentRegister;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.utils.CreditOpenUtils;
import com.meituan.android.paycommon.lib.fragment.HalfPageFragment;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

public final class MarketingGuideListener implements CashierMarketingGuideFloatView.OnGuideActionListener {
    public final CashierFragment fragment;

    public MarketingGuideListener(CashierFragment cashierFragment) {
        this.fragment = cashierFragment;
    }

    @Override // com.meituan.android.cashier.widget.CashierMarketingGuideFloatView.OnGuideActionListener
    public final void onPaymentSelected(MTPayment mTPayment) {
        // Payments that need the new credit opening flow are stored in creditPayment and leave
        // through the half page. This branch returns without calling selectPayment.
        if (CreditOpenUtils.isNeedEnterNewOpenCredit(mTPayment)) {
            CashierFragment cashierFragment = this.fragment;
            cashierFragment.creditPayment = mTPayment;
            String url = cashierFragment.getMarketingUrl("standardPayCashierMarketing");
            String data = mTPayment.getCreditPayOpenInfo().getData();
            // The host activity is cast to MTCashierActivity, so this branch throws
            // ClassCastException if the fragment is hosted in any other activity.
            String extraData = HalfPageFragment.getExtraData((MTCashierActivity) this.fragment.getActivity());
            CashierFragment cashierFragment2 = this.fragment;
            // Both registrations use the key the intent is built with, and both happen before the
            // activity starts.
            HalfPageFragment.registerUrl("credit_half_page", url);
            FragmentRegister.registerFragment("credit_half_page", HalfPageFragment.class);
            Intent intent = HalfPageFragment.buildIntent("credit_half_page", url, data, extraData, null, null, null, null);
            if (cashierFragment2 != null) {
                // Request code 555 identifies this launch when the result comes back to the
                // fragment's onActivityResult.
                cashierFragment2.startActivityForResult(intent, 555);
            }
            HashMap reportParams = new HashMap();
            String reportUrl = this.fragment.getMarketingUrl("standardPayCashierMarketing");
            // The key literals are non-empty, so only the null checks decide. The URL is fetched
            // again for the report and left out if null, while the boxed scene 5 is never null and
            // is always sent.
            if (!TextUtils.isEmpty("url") && reportUrl != null) {
                reportParams.put("url", reportUrl);
            }
            Integer scene = 5;
            if (!TextUtils.isEmpty("scene") && scene != null) {
                reportParams.put("scene", scene);
            }
            CashierStatistics.logCustomEvent("b_pay_credit_open_leave_cashier_sc", reportParams, this.fragment.getUniqueId());
            return;
        }
        CashierFragment cashierFragment3 = this.fragment;
        int i = CashierFragment.DEFAULT_STATE;
        // Regular selection runs for every payment that does not need the credit opening flow. New
        // card pay types then also trigger onNewCardSelected.
        cashierFragment3.selectPayment(mTPayment, "standardPayCashierMarketing");
        if (PayUtils.isNewCardPay(mTPayment.getPayType()) || PayUtils.isSelectNewCardPay(mTPayment.getPayType())) {
            this.fragment.onNewCardSelected(mTPayment);
        }
    }

    @Override // com.meituan.android.cashier.widget.CashierMarketingGuideFloatView.OnGuideActionListener
    public final void toggleDiscountView(boolean show) {
        // Nothing happens before the fragment has a view, or when it has no tip view.
        if (this.fragment.getView() != null) {
            CashierFragment cashierFragment = this.fragment;
            View view = cashierFragment.tipView;
            if (view != null) {
                if (show) {
                    LinearLayout linearLayout = (LinearLayout) cashierFragment.getView().findViewById(R.id.cashier__discount_view);
                    // A visible discount view is hidden without
                    // animation. For a tip that is already visible, any running animation is
                    // stopped with its listener detached, so the hide listener cannot set GONE
                    // afterwards. A gone tip starts the show animation.
                    if (linearLayout.getVisibility() == View.VISIBLE) {
                        linearLayout.setVisibility(View.GONE);
                        linearLayout.clearAnimation();
                    } else if (view.getVisibility() == View.VISIBLE) {
                        if (view.getAnimation() != null) {
                            view.getAnimation().setAnimationListener(null);
                            view.clearAnimation();
                        }
                    } else if (view.getVisibility() == View.GONE) {
                        TranslateAnimation translateAnimation = cashierFragment.tipShowAnimation;
                        if (translateAnimation != null) {
                            view.startAnimation(translateAnimation);
                        }
                    }
                    // This runs after every show branch, so the tip ends up visible even when the
                    // discount view was the one hidden.
                    view.setVisibility(View.VISIBLE);
                } else if (view.getVisibility() == View.VISIBLE) {
                    Animation animation = cashierFragment.tipHideAnimation;
                    if (animation != null) {
                        // The hide listener sets the tip to GONE when the animation ends, so after
                        // this return the tip stays visible until then.
                        animation.setAnimationListener(cashierFragment.tipHideListener);
                        view.startAnimation(cashierFragment.tipHideAnimation);
                        return;
                    }
                    // Without a hide animation the tip is hidden at once. A tip that is not
                    // visible is left unchanged.
                    view.setVisibility(View.GONE);
                }
            }
        }
    }
}
