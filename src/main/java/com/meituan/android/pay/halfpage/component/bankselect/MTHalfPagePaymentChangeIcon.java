/*
 * Shows a payment item's icon, loading the enabled or disabled image URL according to the item's
 * status, with the same default drawable passed for both fallback arguments. A null item or an
 * item without an icon hides the view as INVISIBLE.
 */
package com.meituan.android.pay.halfpage.component.bankselect;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.meituan.android.pay.common.R;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IPaymentItem;
import com.meituan.android.pay.common.promotion.bean.Icon;
import com.meituan.android.paycommon.lib.utils.ImageLoadUtils;

public class MTHalfPagePaymentChangeIcon extends AppCompatImageView {

    public MTHalfPagePaymentChangeIcon(Context context) {
        super(context);
    }

    public MTHalfPagePaymentChangeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTHalfPagePaymentChangeIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIBankcardData(IBankcardData bankcardData) {
        // INVISIBLE rather than GONE keeps the icon's space, so siblings placed relative to it do
        // not move.
        if(bankcardData != null && bankcardData.getIcon() != null){
            setVisibility(VISIBLE);
            Icon icon = bankcardData.getIcon();
            if(isAvailableStatus(bankcardData)){
                ImageLoadUtils.loadImage(icon.getEnable(),this, R.drawable.mpay__payment_default_pic,
                        R.drawable.mpay__payment_default_pic);
            } else {
                ImageLoadUtils.loadImage(icon.getDisable(),this, R.drawable.mpay__payment_default_pic,
                        R.drawable.mpay__payment_default_pic);
            }
        } else {
            setVisibility(INVISIBLE);
        }

    }

    /**
     * Statuses 0 and 2 count as available; any other value, such as 1 or 4, selects the disabled
     * image. The label, name and combination views use the same rule.
     */
    private boolean isAvailableStatus(IPaymentItem paylistItem) {
        int status = paylistItem.getStatus();
        return  (status == 0 || status == 2);
    }

}
