/*
 * Shows one status message chosen by the item's status. Status 1 uses statusInfo in the disabled
 * color, status 2 uses statusInfo in the error color, status 4 uses exceedDesc in the disabled
 * color, and any other status hides the view.
 */
package com.meituan.android.pay.halfpage.component.bankselect;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.android.pay.common.R;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.paybase.utils.CollectionUtils;

public class MTHalfPagePaymentChangeStatus extends AppCompatTextView {

    public MTHalfPagePaymentChangeStatus(Context context) {
        super(context);
    }

    public MTHalfPagePaymentChangeStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTHalfPagePaymentChangeStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIBankcardData(IBankcardData bankcardData){
        // In every branch an empty message text hides the view instead of showing an empty line.
        int status = bankcardData.getStatus();
        if(status == 1){
            if(TextUtils.isEmpty(bankcardData.getStatusInfo())){
                setVisibility(GONE);
            } else {
                setText(bankcardData.getStatusInfo());
                setVisibility(VISIBLE);
                setTextColor(getResources().getColor(R.color.paycommon__text_disable));
            }
        } else if(status == 2){
            // Status 2 shows its message only when the item has no labels. When labels exist, the
            // label view displays them and this text stays GONE.
            if(CollectionUtils.isEmpty(bankcardData.getLabels())){
                if(TextUtils.isEmpty(bankcardData.getStatusInfo())){
                    setVisibility(GONE);
                } else {
                    setText(bankcardData.getStatusInfo());
                    setTextColor(getResources().getColor(R.color.paybase__serious_error_text_color));
                    setVisibility(VISIBLE);
                }
            } else {
                setVisibility(GONE);
            }
        } else if(status == 4){
            if(TextUtils.isEmpty(bankcardData.getExceedDesc())){
                setVisibility(GONE);
            } else {
                setText(bankcardData.getExceedDesc());
                setVisibility(VISIBLE);
                setTextColor(getResources().getColor(R.color.paycommon__text_disable));
            }
        } else {
            setVisibility(GONE);
        }
    }
}
