/*
 * Balance combination row built on CombinationPaymentView. setMTPayment stores the item and
 * converts it into a CombinationPaymentInfo that the parent class renders. A click on the major
 * side asks the listener to toggle combination, and a click on the minor side reports the combined
 * payment as the new choice. The combined state is derived from the item's status and whether its
 * payment list page is non-empty, and isCombined recomputes it on each call.
 */
package com.meituan.android.pay.halfpage.component.home;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.pay.R;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.payment.data.IPaymentItem;
import com.meituan.android.pay.common.payment.utils.PayTypeUtils;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.common.promotion.bean.Icon;
import com.meituan.android.paybase.utils.AmountFormatUtils;

/**
 * 组合支付（余额）item：主支付方式显示余额，次支付方式为与其组合的支付方式
 */
public class MTHalfPageCombinationMTCardPaymentView extends CombinationPaymentView {

    /**
     * 联合支付区域修改支付方式
     */
    public interface OnChangePaymentListener {
        /**
         * @param selectedPayment 选中的payment
         */
        void onPaymentChanged(Payment selectedPayment);

        /**
         * Carries no state. The view does not flip its own combined flag; it changes only through
         * a later setMTPayment.
         */
        void onCombinationToggled();
    }

    /**
     * Null until setMTPayment. isCombined calls getStatus on it through isNormalStatus, so
     * isCombined must not be called before a payment is set.
     */
    MTPayment mtPayment;
    OnChangePaymentListener changeListener;

    /**
     * 组合支付状态
     */
    private enum CombinePayStatus{
        /**
         * 普通非组合支付
         */
        NORMAL_NO_COMBINE,
        /**
         * 组合支付
         */
        NORMAL_COMBINE,
        /**
         * 异常
         */
        ABNORMAL,
    }

    public MTHalfPageCombinationMTCardPaymentView(Context context) {
        super(context);
        // The lambdas read changeListener and mtPayment when a click happens, so later setters
        // take effect without rebinding.
        bindPaymentClickListeners();
    }

    public void setMTPayment(MTPayment mtPayment) {
        this.mtPayment = mtPayment;
        setCombinationPaymentInfo(buildCombinationInfo(mtPayment));
    }

    public void setOnChangePaymentListener(OnChangePaymentListener listener) {
        changeListener = listener;
    }

    private void bindPaymentClickListeners() {
        setMajorPaymentClickListener(() -> {
            if (changeListener != null) {
                changeListener.onCombinationToggled();
            }
        });
        setMinorPaymentClickListener(() -> {
            if (changeListener != null) {
                // The combined payment is looked up on each click from the current item and may be
                // null.
                changeListener.onPaymentChanged(toPayment(mtPayment));
            }
        });
    }

    /**
     * 获取与余额组合的支付方式
     *
     * @return 组合的支付方式，可能为空
     */
    final Payment toPayment(MTPayment mtpayment) {
        return PaymentListUtils.getCombinePayment(mtpayment);
    }

    private CombinationPaymentInfo buildCombinationInfo(MTPayment mtPayment) {
        CombinationPaymentInfo combinationInfo = new CombinationPaymentInfo();
        // True only for NORMAL_COMBINE. NORMAL_NO_COMBINE and ABNORMAL both give false.
        combinationInfo.combined = getCombinePayStatus(mtPayment) == CombinePayStatus.NORMAL_COMBINE;
        combinationInfo.majorName = mtPayment.getName();
        Payment minorPayment = toPayment(mtPayment);

        // Without a minor payment, minorName, combineMoney and minorIcon keep the defaults of a
        // fresh CombinationPaymentInfo.
        if (minorPayment != null) {
            // The name and extension are joined with no separator, as in the name view of the
            // change list.
            StringBuilder stringBuilder = new StringBuilder(minorPayment.getName());
            if(minorPayment.getCardInfo()!=null&&!TextUtils.isEmpty(minorPayment.getCardInfo().getNameExt()))
                stringBuilder.append(minorPayment.getCardInfo().getNameExt());
            combinationInfo.minorName = stringBuilder.toString();
            combinationInfo.combineMoney = mtPayment.getCombineMoney();
            fillMinorIcon(minorPayment, combinationInfo);
        }
        // The balance text is built whether or not a minor payment exists: the currency symbol
        // followed by the balance converted to double and formatted.
        combinationInfo.balanceText = getResources().getString(R.string.mpay__rmb_symbol)
                + AmountFormatUtils.format((double) mtPayment.getBalance());
        fillMajorIcon(mtPayment, combinationInfo);
        return combinationInfo;
    }

    /**
     * The enabled URL is used for status 0 or 2 and the disabled URL otherwise. A null icon leaves
     * the field unset.
     */
    private void fillMinorIcon(IPaymentItem charge, CombinationPaymentInfo info) {
        Icon icon = charge.getIcon();
        if (null != icon) {
            if(isNormalStatus(charge)){
                info.minorIcon = icon.getEnable();
            } else {
                info.minorIcon = icon.getDisable();
            }
        }
    }

    private void fillMajorIcon(IPaymentItem mtpayment, CombinationPaymentInfo info) {
        Icon icon = mtpayment.getIcon();
        if (null != icon) {
            if(isNormalStatus(mtpayment)){
                info.majorIcon = icon.getEnable();
            } else {
                info.majorIcon = icon.getDisable();
            }
        }
    }

    private boolean isNormalStatus(IPaymentItem paylistItem) {
        int status = paylistItem.getStatus();
        return  (status == 0 || status == 2);
    }

    /**
     * 获取到组合支付状态并返回
     * @see CombinationPaymentView.CombinationPaymentInfo#combined
     */
    private CombinePayStatus getCombinePayStatus(MTPayment mtPayment) {
        // Any status other than 0 or 2 gives ABNORMAL, even when the list page has entries.
        if (isNormalStatus(mtPayment)) {
            if (mtPayment.getMtPaymentListPage() != null
                    && !PaymentListUtils.isPaymentListPageEmpty(mtPayment.getMtPaymentListPage())) {
                return CombinePayStatus.NORMAL_COMBINE;
            }
            return CombinePayStatus.NORMAL_NO_COMBINE;
        }
        return CombinePayStatus.ABNORMAL;
    }
    /**
     * 是否是组合支付状态
     *
     * @return 组合支付时返回true
     */
    public boolean isCombined() {
        return getCombinePayStatus(mtPayment) == CombinePayStatus.NORMAL_COMBINE;
    }

    /**
     * 判断该支付方式的类型是否可组合支付
     */
    public static boolean isCombinableType(MTPayment mtPayment) {
        // Depends only on the pay type, so a combinable type can still report isCombined false
        // when its status or list page rules out combination.
        return PayTypeUtils.isCombinablePayType(mtPayment.getPayType());
    }
}
