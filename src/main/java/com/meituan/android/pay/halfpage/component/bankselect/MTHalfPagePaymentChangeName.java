/*
 * Shows the item name followed by an optional card name extension. The text is black for available
 * items (status 0 or 2) and uses the disabled color for every other status.
 */
package com.meituan.android.pay.halfpage.component.bankselect;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.android.pay.common.R;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IPaymentItem;

public class MTHalfPagePaymentChangeName extends AppCompatTextView {

    public MTHalfPagePaymentChangeName(Context context) {
        super(context);
    }

    public MTHalfPagePaymentChangeName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTHalfPagePaymentChangeName(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIBankcardData(IBankcardData bankcardData){
        if(isAvailableStatus(bankcardData)){
            setTextColor(getResources().getColor(R.color.mpay__black0));
        } else {
            setTextColor(getResources().getColor(R.color.paycommon__text_disable));
        }
        // getName must be non-null, because the StringBuilder constructor throws on a null String.
        StringBuilder stringBuilder = new StringBuilder(bankcardData.getName());
        // The extension is appended with no separator; for example, a name "Bank A" with extension
        // "(1234)" gives "Bank A(1234)".
        if(bankcardData.getCardInfo()!=null&&!TextUtils.isEmpty(bankcardData.getCardInfo().getNameExt()))
            stringBuilder.append(bankcardData.getCardInfo().getNameExt());
        setText(stringBuilder.toString());
    }

    private boolean isAvailableStatus(IPaymentItem paylistItem) {
        int status = paylistItem.getStatus();
        return  (status == 0 || status == 2);
    }
}
