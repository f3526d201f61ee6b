/*
 * Desk component that shows the currently selected payment card in the module tagged
 * mpay__desk_select_payment_view. It displays the card's name, name extension, icon, status text
 * and labels, and makes the card row open the payment list dialog through ClickHandler action 0.
 * shouldShow requires select-bank dialog data from the desk. bindView paints the card from
 * deskData.getSelectPayment() in one of three styles: disabled, status 2, or normal.
 * setPackListener must be called before a click for onBack to be sent. showPaymentDialog shows the
 * dialog only while the fragment's activity is alive and not finishing.
 */
package com.meituan.android.pay.desk.component.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;
import com.meituan.android.pay.common.selectdialog.view.PaymentListDialog;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.desk.pack.DeskPackListener;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.widgets.PayLabelContainer;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.monitor.ErrorChecker;

public final class SelectPaymentView implements DeskComponent {

    public LinearLayout container;
    public DeskData deskData;
    /**
     * Supplies the activity check and the child fragment manager used by showPaymentDialog. A null
     * fragment makes bindView return before a click listener is set.
     */
    public Fragment fragment;
    /**
     * Optional. ClickHandler checks it for null before calling onBack.
     */
    public DeskPackListener packListener;

    public SelectPaymentView(Fragment fragment, LinearLayout container, DeskData deskData) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("SelectPaymentView", "SelectPaymentView");
        this.fragment = fragment;
        this.container = container;
        this.deskData = deskData;
    }

    @Override
    public void showView() {
        DeskViewUtils.addModuleView(container, R.id.mpay__desk_select_payment_view, R.layout.paycommon__selected_bank_container);
    }

    @Override
    public void hideView() {

    }

    @Override
    public boolean shouldShow() {
        // Null desk data, or no select-bank dialog data, means the module is not shown.
        if (deskData == null) {
            return false;
        }
        return DeskDataUtils.getSelectBankDialogData(deskData.getDesk()) != null;
    }

    public void setPackListener(DeskPackListener packListener) {
        this.packListener = packListener;
    }

    @Override
    public void bindView() {
        // Returning early here also skips attaching the click listener, so the row cannot open the
        // dialog.
        if (fragment == null || container == null) {
            return;
        }
        ViewGroup bankContainer = container.findViewById(R.id.bank_container);
        // The same lookup shouldShow used. The result is handed to ClickHandler, which builds the
        // dialog from it on each click.
        IPaymentListPage paymentList = DeskDataUtils.getSelectBankDialogData(deskData.getDesk());
        IBankcardData selectedCard = deskData.getSelectPayment();
        if (bankContainer != null) {
            // With no selected card, the row is hidden but still gets the click listener below.
            if (selectedCard == null) {
                bankContainer.setVisibility(View.GONE);
            } else {
                bankContainer.setVisibility(View.VISIBLE);
                TextView bankNameView = bankContainer.findViewById(R.id.bank_name);
                TextView bankNameExt = bankContainer.findViewById(R.id.bank_name_ext);
                String bankName = selectedCard.getName();
                String bankNameExts = "";
                // The extension text is used only when card info exists, its extension is
                // non-empty, and PayUtils.isBalancePay reports false for the card's pay type.
                // Otherwise it stays empty.
                if (selectedCard.getCardInfo() != null && !TextUtils.isEmpty(selectedCard.getCardInfo().getNameExt()) && !PayUtils.isBalancePay(selectedCard.getPayType())) {
                    bankNameExts = selectedCard.getCardInfo().getNameExt();
                }
                // An empty name leaves whatever text the view already had.
                if (!TextUtils.isEmpty(bankName)) {
                    bankNameView.setText(bankName);
                }
                // The extension is reset to empty explicitly because addModuleView reuses the same
                // view. Without the reset, an earlier card's extension would remain.
                if (!TextUtils.isEmpty(bankNameExts)) {
                    bankNameExt.setText(bankNameExts);
                } else {
                    bankNameExt.setText("");
                }
                ImageView bankIcon = bankContainer.findViewById(R.id.bank_icon);
                TextView bankDesc = bankContainer.findViewById(R.id.bank_desc);
                PayLabelContainer labelContainer = bankContainer.findViewById(R.id.label_container);

                // Disabled cards get grey name and extension text, hidden labels, a description
                // (if any), and the disabled icon URL.
                if (PaymentListUtils.isDisabled(selectedCard)) {
                    bankNameView.setTextColor(bankContainer.getResources().getColor(R.color.paycommon__text_disable));
                    bankNameExt.setTextColor(bankContainer.getResources().getColor(R.color.paycommon__text_disable));
                    labelContainer.setVisibility(View.GONE);
                    // An over-amount card shows its exceed description in place of the general
                    // status info.
                    String statusInfo = DeskDataUtils.hasOverAmount(selectedCard) ?
                            selectedCard.getExceedDesc() : selectedCard.getStatusInfo();
                    if (!TextUtils.isEmpty(statusInfo)) {
                        bankDesc.setText(statusInfo);
                        bankDesc.setVisibility(View.VISIBLE);
                    } else {
                        bankDesc.setVisibility(View.GONE);
                    }
                    if (selectedCard.getIcon() != null && !TextUtils.isEmpty(selectedCard.getIcon().getDisable())) {
                        ErrorChecker.loadImage(selectedCard.getIcon().getDisable(), bankIcon,
                                R.drawable.mpay__payment_default_pic,
                                R.drawable.mpay__payment_default_pic);
                    } else {
                        bankIcon.setImageResource(R.drawable.mpay__payment_default_pic);
                    }
                } else {
                    bankNameView.setTextColor(bankContainer.getResources().getColor(R.color.paycommon__text_normal));
                    bankNameExt.setTextColor(bankContainer.getResources().getColor(R.color.paycommon__text_normal));
                    // Status 2 keeps the normal colours and enabled icon but shows the status or
                    // exceed text and hides labels, like a disabled card.
                    if (selectedCard.getStatus() == 2) {
                        String statusInfo = DeskDataUtils.hasOverAmount(selectedCard) ?
                                selectedCard.getExceedDesc() : selectedCard.getStatusInfo();
                        if (!TextUtils.isEmpty(statusInfo)) {
                            bankDesc.setText(statusInfo);
                            bankDesc.setVisibility(View.VISIBLE);
                        } else {
                            bankDesc.setVisibility(View.GONE);
                        }
                        labelContainer.setVisibility(View.GONE);
                    } else {
                        if (!CollectionUtils.isEmpty(selectedCard.getLabels())) {
                            // Clears earlier labels first so that rebinding the reused container
                            // does not add duplicates.
                            labelContainer.removeAllViews();
                            labelContainer.setVisibility(View.VISIBLE);
                            labelContainer.addLabels(selectedCard.getLabels());
                        } else {
                            labelContainer.setVisibility(View.GONE);
                        }
                        bankDesc.setVisibility(View.GONE);
                    }
                    if (selectedCard.getIcon() != null && !TextUtils.isEmpty(selectedCard.getIcon().getEnable())) {
                        ErrorChecker.loadImage(selectedCard.getIcon().getEnable(), bankIcon,
                                R.drawable.mpay__payment_default_pic,
                                R.drawable.mpay__payment_default_pic);
                    } else {
                        bankIcon.setImageResource(R.drawable.mpay__payment_default_pic);
                    }
                }
            }
        }
        // Passes this view and the payment list so ClickHandler case 0 can cast them back.
        bankContainer.setOnClickListener(new ClickHandler(this, paymentList, 0));
    }

    public static void showPaymentDialog(SelectPaymentView paymentView, PaymentListDialog paymentDialog) {
        // Skips showing when the fragment has no activity or the activity is finishing, which
        // covers a click whose delayed post runs after the page closes.
        if (paymentView.fragment.getActivity() == null ||
                paymentView.fragment.getActivity().isFinishing()) {
            return;
        }
        // Uses the child fragment manager, so the dialog is tied to this fragment rather than to
        // the activity.
        paymentDialog.show(paymentView.fragment.getChildFragmentManager());
    }

}
