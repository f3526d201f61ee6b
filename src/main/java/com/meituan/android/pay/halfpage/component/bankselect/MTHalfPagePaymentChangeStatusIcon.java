/*
 * Trailing icon of a payment row. The bound item shows the selected mark unless it is a new card.
 * Any other item shows an add-card or invalid-card icon, but only when its pay type is in the
 * supported set.
 */
package com.meituan.android.pay.halfpage.component.bankselect;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.meituan.android.pay.R;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.PayTypeConstants;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;

public class MTHalfPagePaymentChangeStatusIcon extends AppCompatImageView {

    public MTHalfPagePaymentChangeStatusIcon(Context context) {
        super(context);
    }

    public MTHalfPagePaymentChangeStatusIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTHalfPagePaymentChangeStatusIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drawable ids fixed per instance and used only by updateIcon.
     */
    private final int invalidCardIconRes = R.drawable.mpay__select_bank_dialog_add_card_invalid;
    private final int addCardIconRes = R.drawable.mpay__select_bank_dialog_add_card;
    private final int selectedIconRes = R.drawable.mpay__halfpage_bank_selected;

    /**
     * Cases: bound and existing card gives the selected mark; bound and new card gives INVISIBLE;
     * unbound with an unsupported type gives INVISIBLE; unbound supported existing card gives the
     * invalid icon; unbound supported new card gives the add-card icon.
     */
    public void updateIcon(IBankcardData bankcardData,boolean isBound){
        if(isBound){
            if(!PaymentListUtils.isNewCard(bankcardData)){
                setImageResource(selectedIconRes);
                setVisibility(VISIBLE);
            } else {
                // INVISIBLE keeps the icon's slot, so the row layout stays the same whether or not
                // an icon shows.
                setVisibility(INVISIBLE);
            }
        } else {
            if(!isInSupportedTypes(bankcardData)){
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
                if(!PaymentListUtils.isNewCard(bankcardData)){
                    setImageResource(invalidCardIconRes);
                } else {
                    setImageResource(addCardIconRes);
                }
            }
        }
    }

    private boolean isInSupportedTypes(IBankcardData bankcardData) {
        String paytype = bankcardData.getPayType();
        return PayTypeConstants.SUPPORTED_PAY_TYPES.contains(paytype);
    }

}
