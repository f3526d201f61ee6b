/*
 * Shows a discount row made of brand, hint and amount text taken from PaymentData. initView
 * inflates the layout into this view, binds the three TextViews, attaches a click listener to the
 * amount, and fills in the first text from the floating layer and material. updateDiscount writes
 * to the views bound in initView, so initView must run first. updateDiscount builds the amount
 * text from a formatted number or a promo template, switches to an "unchecked" text and colour
 * when the combined labels show nothing gained, and then sets hint visibility and the brand with a
 * fallback.
 */
package com.meituan.android.cashier.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.pay.common.payment.bean.FloatingLayer;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.promotion.bean.Material;
import com.meituan.android.pay.desk.payment.view.DiscountDetailView;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.RuntimeState;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.router.DiscountCashierUtils;

import java.util.List;

/**
 * 节省金额（营销报价）
 */
public final class SaveMoneyDiscountView extends LinearLayout {

    // 品牌名
    public TextView brandText;

    // 副标题优惠信息
    public TextView hintText;

    // 优惠金额
    public TextView discountText;

    // 优惠金额点击事件
    public DiscountDetailView.DiscountDetailListener  discountClickListener;

    // 优惠活动信息
    public PaymentData paymentData;

    public void setOnClickDiscountDetail(DiscountDetailView.DiscountDetailListener listener){
        this.discountClickListener = listener;
    }

    public SaveMoneyDiscountView(Context context){
        super(context);
    }

    public final void initView(PaymentData paymentData){
        NativeCodeRemovalMonitor.reportClassMethod("SaveMoneyDiscountView", "init");
        this.paymentData = paymentData;

        // With this view as root the layout is attached here, so the return value is this view
        // itself; each further call to initView would add another copy of the layout.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.cashier__save_money_discount_detail, this);
        brandText = layout.findViewById(R.id.cashier__save_money_brand);
        hintText = layout.findViewById(R.id.cashier__save_money_hint);
        discountText = layout.findViewById(R.id.cashier__save_money_discount);
        // The listener gets this view and the constant 0; the amount text is the only clickable
        // part set up here.
        discountText.setOnClickListener(new SaveMoneyDiscountClickListener(this, 0));
        /*****************************设置文字**********************************/
        FloatingLayer  layer = DiscountCashierUtils.getPayDiscountFloatingLayer(paymentData);
        // A null layer leaves the brand and hint showing whatever the layout defines.
        if(layer!=null){
            brandText.setText(layer.getFirstContent());
            hintText.setText(layer.getSecondContent());
        }
        Material material = DiscountCashierUtils.getDiscountMaterial(paymentData);
        if (material != null) {
            // The raw promo text is shown as is, so a ${discount} placeholder stays visible until
            // updateDiscount replaces it.
            discountText.setText(material.getCheckDiscountPromoText());
        }
    }

    /**
     *定制优惠金额的展示及文案
     */
    public final void updateDiscount(PaymentData paymentData, float discountAmount){
        // Without a context the colour and string resources below cannot be read, so the view is
        // left unchanged.
        if(getContext()==null){
            return;
        }

        /*********************** 优惠金额文案*******************/
        List quotaDataList = DiscountCashierUtils.getCombineLabel(paymentData);
        String discountStr = RuntimeState.formatAmount(discountAmount);
        Material material = DiscountCashierUtils.getDiscountMaterial(paymentData);
        // With no promo template the text is "-" plus the currency prefix resource plus the
        // formatted amount.
        if (material == null || TextUtils.isEmpty(material.getCheckDiscountPromoText())) {
            discountStr = "-" + getContext().getString(R.string.mpay__money_prefix) + discountStr;
            discountText.setText(discountStr);
        } else {
            String text = material.getCheckDiscountPromoText();
            // The text is already known to be non-empty here. For example, with a formatted amount
            // of "3.5", the template "save ${discount}" becomes "save 3.5"; a template without the
            // placeholder is shown unchanged.
            if(text != null && text.contains("${discount}")){
                discountStr = text.replace("${discount}", discountStr);
            }else{
                discountStr = text;
            }
            discountText.setText(discountStr);
        }
        discountText.setTextColor(ContextCompat.getColor(getContext(),R.color.paybase__notice_text3));

        /************************未选择时的展示文案*************/

        int discountType = CombineDiscountUtils.getCombineLabelStyle(quotaDataList);
        // The unchecked text replaces the text set above only when the label style shows nothing
        // gained: style 2 with zero rewards, style 1 with a zero discount, or style 3 with both at
        // zero. Any other style keeps the checked text and colour.
        if((discountType == 2 && CombineDiscountUtils.getCombineRewardCount(quotaDataList) == 0)
                || (discountType == 1 && PayUtils.compareAmounts(CombineDiscountUtils.getCombineDiscount(quotaDataList), 0) == 0)
                || (discountType == 3 && CombineDiscountUtils.getCombineRewardCount(quotaDataList) == 0
                        && PayUtils.compareAmounts(CombineDiscountUtils.getCombineDiscount(quotaDataList), 0) == 0)
        ){
            if (material == null || TextUtils.isEmpty(material.getUncheckDiscountPromoText())) {
                discountStr = getContext().getString(R.string.mpay__uncheck_discount_promo_text);
            } else {
                discountStr = material.getUncheckDiscountPromoText();
            }
            discountText.setTextColor(ContextCompat.getColor(getContext(), R.color.paybase__hint_text_color));
            discountText.setText(discountStr);
        }

        // 品牌
        FloatingLayer  layer = DiscountCashierUtils.getPayDiscountFloatingLayer(paymentData);
        // The hint is hidden when the layer or its second content is missing or empty.
        if(layer!=null && !TextUtils.isEmpty(layer.getSecondContent())){
            hintText.setText(layer.getSecondContent());
            hintText.setVisibility(View.VISIBLE);
        }else{
            hintText.setVisibility(View.GONE);
        }

        String uncheckDiscountFirstContent = null;
        // The brand falls back to a string resource, so it is never left holding the old text.
        if(layer!=null && !TextUtils.isEmpty(layer.getFirstContent())){
            uncheckDiscountFirstContent = layer.getFirstContent();
        }else{
            uncheckDiscountFirstContent = getContext().getString(
                    R.string.mpay__uncheck_discount_brand);
        }
        brandText.setText(uncheckDiscountFirstContent);
    }
}
