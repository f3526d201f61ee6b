/*
 * Shows an item's labels only when the item is available (status 0 or 2) and has at least one
 * label; otherwise the container is GONE.
 */
package com.meituan.android.pay.halfpage.component.bankselect;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IPaymentItem;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paycommon.lib.widgets.PayLabelContainer;

public class MTHalfPagePaymentChangeLabel extends PayLabelContainer {

    public MTHalfPagePaymentChangeLabel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIBankcardData(IBankcardData bankcardData){
        // The item must be non-null. For status 2 with labels, the labels show here while the
        // status text view hides itself, so only one of them appears.
        if(isAvailableStatus(bankcardData) && !CollectionUtils.isEmpty(bankcardData.getLabels())){
            setLabels(bankcardData.getLabels());
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private boolean isAvailableStatus(IPaymentItem paylistItem) {
        int status = paylistItem.getStatus();
        return  (status == 0 || status == 2);
    }

}
