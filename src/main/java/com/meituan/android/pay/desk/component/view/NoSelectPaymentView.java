/*
 * Desk component that renders a payment method summary from the HelloPayTransInfo held in a
 * discount object: icon, labels, display name, and installment or installment-unavailable text. It
 * is shown only when that info has a non-empty display name. showView adds the module tagged
 * mpay__desk_no_select_payment_view to the container, and bindView searches the whole container
 * for its child views. hideView does nothing, so once added the module remains visible.
 */
package com.meituan.android.pay.desk.component.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.pay.common.payment.bean.installment.Period;
import com.meituan.android.pay.common.payment.bean.installment.PeriodCoupon;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.bean.standardcomponent.HelloPayTransInfo;
import com.meituan.android.pay.desk.component.bean.standardcomponent.SelectedInstallment;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.widgets.PayLabelContainer;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.io.Serializable;
import java.util.List;

public final class NoSelectPaymentView implements DeskComponent {

    /**
     * Declared as Object but set to the constructor's LinearLayout, and cast back to LinearLayout
     * in every method.
     */
    public Object container;
    /**
     * Holds the IDiscount from the constructor. It is cast back to IDiscount each time the trans
     * info is read.
     */
    public Serializable discount;

    public NoSelectPaymentView(LinearLayout container, IDiscount discount) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("NoSelectPaymentView", "NoSelectPaymentView");
        this.container = container;
        this.discount = discount;
    }

    @Override
    public void showView() {
        DeskViewUtils.addModuleView((LinearLayout) container, R.id.mpay__desk_no_select_payment_view, R.layout.paycommon__cobranded_card_container);
    }

    @Override
    public void bindView() {
        // Not null-checked here. loadModuleView calls bindView only after shouldShow, which
        // returns false for null info.
        HelloPayTransInfo helloPayTransInfo = DeskDataUtils.getHelloPayTransInfo((IDiscount) discount);
        LinearLayout selectedPaymentContainer = (LinearLayout) container;
        ImageView iconView = selectedPaymentContainer.findViewById(R.id.payment_icon);
        // The enabled icon URL is loaded with the default picture as both placeholder and error
        // image. A missing icon or empty URL shows the default picture directly.
        if (helloPayTransInfo.getIcon() != null && !TextUtils.isEmpty(helloPayTransInfo.getIcon().getEnable())) {
            ErrorChecker.loadImage(helloPayTransInfo.getIcon().getEnable(), iconView, R.drawable.mpay__payment_default_pic,
                    R.drawable.mpay__payment_default_pic);
        } else {
            iconView.setImageResource(R.drawable.mpay__payment_default_pic);
        }
        List<CombineLabel> labels = helloPayTransInfo.getLabels();
        // Null or empty labels leave the label container as the layout left it.
        if (!CollectionUtils.isEmpty(labels)) {
            PayLabelContainer labelContainer = selectedPaymentContainer.findViewById(R.id.payment_label_container);
            labelContainer.bindLabels(labels, 3);
        }

        TextView noSelectedTip = selectedPaymentContainer.findViewById(R.id.bank_name_tip);
        String bankName = helloPayTransInfo.getDisplayName();
        // An empty display name leaves the tip at its layout-defined visibility and text.
        if (!TextUtils.isEmpty(bankName)) {
            noSelectedTip.setVisibility(View.VISIBLE);
            noSelectedTip.setText(bankName);
        }

        SelectedInstallment selectedInstallment = helloPayTransInfo.getSelectedInstallment();
        LinearLayout installmentInfo = selectedPaymentContainer.findViewById(R.id.installment_info);
        // When installments are supported, the block is hidden unless a period is selected. Type
        // 100003 shows only the period title in the multi-SKU view, and other types show title
        // plus content or coupon text.
        if (androidx.core.math.CommonUtils.isSupportInstallmentFlag(helloPayTransInfo.getIsSupportInstallment())) {
            if (selectedInstallment == null || selectedInstallment.getPeriod() == null) {
                installmentInfo.setVisibility(View.GONE);
            } else {
                Period selectedPeriod = selectedInstallment.getPeriod();
                installmentInfo.setVisibility(View.VISIBLE);
                TextView installmentTitle = selectedPaymentContainer.findViewById(R.id.installment_title);
                TextView installmentContent = selectedPaymentContainer.findViewById(R.id.installment_content);
                TextView installmentMultiSku = selectedPaymentContainer.findViewById(R.id.installment_multi_sku);
                // installment type used for multi-SKU orders
                if (selectedInstallment.getInstallmentType() == 100003) {
                    installmentTitle.setVisibility(View.GONE);
                    installmentContent.setVisibility(View.GONE);
                    if (selectedInstallment.getPeriod() != null) {
                        installmentMultiSku.setText(selectedInstallment.getPeriod().getTitle());
                        installmentMultiSku.setVisibility(View.VISIBLE);
                    } else {
                        installmentMultiSku.setVisibility(View.GONE);
                    }
                } else {
                    String title = selectedPeriod.getTitle();
                    String content = selectedPeriod.getContent();
                    List<PeriodCoupon> coupons = selectedPeriod.getCoupons();
                    // An empty title hides the title view, so it takes no space, rather than
                    // showing blank text.
                    if (TextUtils.isEmpty(title)) {
                        installmentTitle.setVisibility(View.GONE);
                    } else {
                        installmentTitle.setVisibility(View.VISIBLE);
                        installmentTitle.setText(title);
                    }
                    // With no coupons, the period content is shown in the normal installment
                    // colour. Otherwise the first coupon's content is shown in the alternate
                    // colour. A null first coupon leaves the content view unchanged.
                    if (CollectionUtils.isEmpty(coupons)) {
                        installmentContent.setText(content);
                        installmentContent.setTextColor(selectedPaymentContainer.getResources().
                                getColor(R.color.mpay__installment_content_color));
                    } else if (coupons.get(0) != null) {
                        installmentContent.setText(coupons.get(0).getContent());
                        installmentContent.setTextColor(selectedPaymentContainer.getResources().
                                getColor(R.color.mpay__installment_content_color1));
                    }
                }
            }
        } else if (!TextUtils.isEmpty(helloPayTransInfo.getUnsupportedInstallmentReason())) {
            // In this unsupported branch, only the reason view is shown. The installment_info
            // block keeps whatever visibility it had.
            TextView unsupportedInstallmentTip =  selectedPaymentContainer.
                    findViewById(R.id.paycommon__installment_unavailable_reason);
            unsupportedInstallmentTip.setVisibility(View.VISIBLE);
            unsupportedInstallmentTip.setText(helloPayTransInfo.getUnsupportedInstallmentReason());
        }
    }

    @Override
    public void hideView() {

    }

    @Override
    public boolean shouldShow() {
        // Null trans info or an empty display name both mean the component is not shown.
        HelloPayTransInfo helloPayTransInfo = DeskDataUtils.getHelloPayTransInfo((IDiscount) discount);
        if (helloPayTransInfo != null) {
            return !TextUtils.isEmpty(helloPayTransInfo.getDisplayName());
        }
        return false;
    }
}
