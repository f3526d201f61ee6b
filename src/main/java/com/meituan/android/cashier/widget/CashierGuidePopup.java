/*
 * Builds and shows a drop-down guide window below an anchor view. The Builder collects the anchor,
 * the payment row whose pay type the guide names, the layout and background resources and two
 * optional actions. show then inflates the layout, wraps it in a full-width PopupWindow, wires
 * both buttons and opens the window. The returned wrapper only holds that window. A layout must be
 * chosen through useDefaultLayout before show, or nothing appears and null comes back.
 */
package com.meituan.android.cashier.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;
import com.meituan.retail.v.android.R;

/**
 * The guide shown over the cashier's payment list: it names the default payment's row and offers
 * two buttons, the primary action and the secondary one. Either button closes the guide before
 * its action runs.
 */
public final class CashierGuidePopup {

    /**
     * Already on screen when the wrapper is made, because show opens it first.
     */
    public final PopupWindow window;

    /**
     * Only Builder.show creates instances, after showAsDropDown has run.
     */
    CashierGuidePopup(PopupWindow window) {
        this.window = window;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        View anchorView;
        DefaultPaymentView paymentView;
        /**
         * Zero means unset: show treats a zero layout as nothing to show, and a zero colour as
         * keeping the window's own background.
         */
        int layoutId;
        int backgroundColorId;
        Runnable primaryAction;
        Runnable secondaryAction;

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setPaymentView(DefaultPaymentView paymentView) {
            this.paymentView = paymentView;
            return this;
        }

        public Builder useDefaultStyle() {
            backgroundColorId = R.color.cashier__guide_popup_background;
            return this;
        }

        public Builder useDefaultLayout() {
            layoutId = R.layout.cashier__guide_popup;
            return this;
        }

        public Builder setPrimaryAction(Runnable primaryAction) {
            this.primaryAction = primaryAction;
            return this;
        }

        public Builder setSecondaryAction(Runnable secondaryAction) {
            this.secondaryAction = secondaryAction;
            return this;
        }

        /** Shows the guide below the anchor; without an anchor or a layout nothing shows. */
        public CashierGuidePopup show() {
            if (anchorView == null || layoutId == 0) {
                return null;
            }
            // Inflated with no parent, so the layout root's own size params are ignored and the
            // PopupWindow sizes below decide.
            View content = LayoutInflater.from(anchorView.getContext()).inflate(layoutId, null);
            // The last argument makes the window focusable, so it takes key events such as back
            // while open.
            PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            if (backgroundColorId != 0) {
                window.setBackgroundDrawable(new ColorDrawable(
                        ContextCompat.getColor(anchorView.getContext(), backgroundColorId)));
            }
            // With no payment view or payment data, the payment label keeps whatever text the
            // layout gives it.
            if (paymentView != null && paymentView.getPaymentData() != null) {
                ((TextView) content.findViewById(R.id.cashier__guide_payment))
                        .setText(paymentView.getPaymentData().getPayType());
            }
            // Both button ids must be in the inflated layout, because bindAction sets a listener
            // on the found view.
            bindAction(content.findViewById(R.id.cashier__guide_primary), window, primaryAction);
            bindAction(content.findViewById(R.id.cashier__guide_secondary), window, secondaryAction);
            window.showAsDropDown(anchorView);
            return new CashierGuidePopup(window);
        }

        private static void bindAction(View button, PopupWindow window, Runnable action) {
            // A button with no action still closes the guide.
            button.setOnClickListener(v -> {
                window.dismiss();
                if (action != null) {
                    action.run();
                }
            });
        }
    }
}
