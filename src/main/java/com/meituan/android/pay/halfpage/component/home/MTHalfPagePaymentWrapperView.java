/*
 * Hosts exactly one payment row for the half-page cash desk and picks its kind on each showPayment
 * call. A combinable card payment takes precedence, then a wallet payment, and otherwise a plain
 * payment row. The chosen row's events are turned into PaymentListener calls: payment changes
 * report the current payment, a card sub-payment is passed on as is, and a wallet period change
 * becomes onWalletRefresh. The validity checks and updateWalletParams depend on which row the last
 * showPayment created.
 */
package com.meituan.android.pay.halfpage.component.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.payment.utils.PaymentCheckUtils;
import com.meituan.android.pay.common.selectdialog.bean.WalletPaymentListPage;
import com.meituan.android.pay.desk.component.bean.precomponent.PreCashDesk;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.List;

/**
 * 收银台真正支付方式包装 view
 */

public class MTHalfPagePaymentWrapperView extends FrameLayout {

    /**
     * Optional; every callback path checks it for null before use.
     */
    PaymentListener paymentListener;
    private MTHalfPagePaymentView paymentView;
    private MTHalfPageWalletPaymentView walletPaymentView;
    private MTHalfPageCombinationMTCardPaymentView cardPaymentView;

    /**
     * Payment from the most recent showPayment; notifyPaymentChanged reports this value, not the
     * argument a child view passed.
     */
    private MTPayment payment;

    public MTHalfPagePaymentWrapperView(@NonNull final Context context) {
        super(context);
    }

    public MTHalfPagePaymentWrapperView(@NonNull final Context context,
            @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public MTHalfPagePaymentWrapperView(@NonNull final Context context,
            @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MTHalfPagePaymentWrapperView(@NonNull final Context context,
            @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void showPayment(final PreCashDesk theCashDesk, final MTPayment thePayment) {
        payment = thePayment;
        // All three rows are removed and their fields nulled first, so only one row is ever
        // attached. Each add method therefore builds a fresh child view and wires its listener.
        removeWalletView();
        removePaymentView();
        removeCardView();
        // The combinable-card check comes before the wallet check, so a payment matching both gets
        // the card row.
        if (MTHalfPageCombinationMTCardPaymentView.isCombinableType(payment)) {
            addCardView(thePayment);
        } else {
            if (MTHalfPageWalletPaymentView.isWalletPayment(payment)) {
                addWalletView(theCashDesk, thePayment);
            } else {
                addPaymentView(thePayment);
            }
        }
    }

    public void updateWalletParams(final String type, final String value) {
        // Ignored unless the current payment is a wallet payment and its row exists.
        if (MTHalfPageWalletPaymentView.isWalletPayment(payment) && walletPaymentView != null) {
            walletPaymentView.updateParams(type, value);
        }
    }

    public void refreshWallet() {
        if (walletPaymentView != null) {
            walletPaymentView.refresh();
        }
    }

    private void removePaymentView() {
        if (paymentView != null) {
            removeView(paymentView);
            paymentView = null;
        }
    }

    private void addPaymentView(final MTPayment payment) {
        if (paymentView == null) {
            paymentView = new MTHalfPagePaymentView(getContext());
            // A plain payment change is reported as onPaymentSelected with the stored payment.
            paymentView.setOnChangePaymentListener(this::notifyPaymentChanged);
        }

        paymentView.setMTPayment(payment);
        addView(paymentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void removeWalletView() {
        if (walletPaymentView != null) {
            removeView(walletPaymentView);
            walletPaymentView = null;
        }
    }

    private void addWalletView(final PreCashDesk theCashDesk, final MTPayment payment) {
        if (walletPaymentView == null) {
            walletPaymentView = new MTHalfPageWalletPaymentView(getContext());
            // A wallet period change asks the owner to refresh through onWalletRefresh instead of
            // reporting a new selection.
            walletPaymentView.setOnChangedPeriodListener(() -> {
                if (paymentListener != null) {
                    paymentListener.onWalletRefresh();
                }
            });
        }

        // Replaced on every show because the listener depends on the cash desk; a null result
        // leaves the row without its own click handler.
        walletPaymentView.setOnClickListener(createWalletClickListener(theCashDesk));

        walletPaymentView.setMTPayment(payment);
        addView(walletPaymentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void removeCardView() {
        if (cardPaymentView != null) {
            removeView(cardPaymentView);
            cardPaymentView = null;
        }
    }

    private void addCardView(final MTPayment payment) {
        if (cardPaymentView == null) {
            cardPaymentView = new MTHalfPageCombinationMTCardPaymentView(getContext());

            cardPaymentView
                    .setOnChangePaymentListener(new MTHalfPageCombinationMTCardPaymentView.OnChangePaymentListener() {
                        @Override
                        public void onCombinationToggled() {
                            notifyPaymentChanged();
                        }

                        @Override
                        public void onPaymentChanged(final Payment payment) {
                            if (paymentListener != null) {
                                paymentListener.onCardPaymentSelected(payment);
                            }
                        }
                    });
        }

        cardPaymentView.setMTPayment(payment);
        addView(cardPaymentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    final void notifyPaymentChanged() {
        if (paymentListener != null) {
            paymentListener.onPaymentSelected(payment);
        }
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    /**
     * Only a combinable payment has a card row, since showPayment creates it for exactly that
     * case. The result comes from whether that row is currently combined.
     */
    public boolean isCardPaymentValid() {
        if (MTHalfPageCombinationMTCardPaymentView.isCombinableType(payment)) {
            return cardPaymentView.isCombined();
        }
        return false;
    }

    /**
     * For a wallet payment this defers to PaymentCheckUtils on the stored payment; any other kind
     * counts as not valid.
     */
    public boolean isWalletPaymentValid() {
        if (MTHalfPageWalletPaymentView.isWalletPayment(payment)) {
            return PaymentCheckUtils.isValid(payment);
        }

        return false;
    }

    interface PaymentListener {
        void onPaymentSelected(MTPayment payment);

        void onCardPaymentSelected(Payment payment);

        void onWalletRefresh();
    }

    /**
     * Returns a listener only when the cash desk offers two or more wallet candidates, since with
     * one or none there is nothing to switch to. Example: an empty list, a single candidate, a
     * null desk or a null page all give null.
     */
    private View.OnClickListener createWalletClickListener(final PreCashDesk theCashDesk) {
        if (theCashDesk != null) {
            WalletPaymentListPage walletPaymentListPage = theCashDesk.getWalletPaymentListPage();
            if (walletPaymentListPage != null) {
                List<MTPayment> walletPaymentCandidates = walletPaymentListPage.getOriginMTPayments();
                if (!CollectionUtils.isEmpty(walletPaymentCandidates)
                        && walletPaymentCandidates.size() != 1) {
                    return new OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            notifyPaymentChanged();
                        }
                    };
                }
            }
        }

        return null;
    }
}
