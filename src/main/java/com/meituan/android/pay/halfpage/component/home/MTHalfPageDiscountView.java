/*
 * Discount row on a CellView: a fixed label with either the negative discount amount or a prompt
 * to pick more offers when the amount is zero. One CellInfo instance is filled and passed on each
 * call.
 */
package com.meituan.android.pay.halfpage.component.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.android.pay.R;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.halfpage.widget.CellView;
import com.meituan.android.pay.utils.DiscountUtils;
import com.meituan.android.paybase.utils.AmountFormatUtils;

public class MTHalfPageDiscountView extends CellView {

    /**
     * Reused across calls; each call rewrites label, textColor and content before setCellInfo.
     */
    private final CellView.CellInfo cellInfo = new CellInfo();

    public MTHalfPageDiscountView(Context context) {
        super(context);
    }

    public MTHalfPageDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTHalfPageDiscountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MTHalfPageDiscountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDiscount(MTPayment mtPayment, int textColor) {
        cellInfo.label = "支付优惠";
        cellInfo.textColor = textColor;
        // Zero is detected by comparing the formatted string with "0.00", so any amount that
        // formats to exactly that text counts as no discount.
        String youhuiStr = AmountFormatUtils.format(DiscountUtils.getDiscountAmount(mtPayment).doubleValue());
        if (!TextUtils.equals("0.00", youhuiStr)) {
            // For example, an amount formatting to "5.00" gives "-" plus the currency symbol plus
            // "5.00".
            cellInfo.content = "-" + getResources().getString(R.string.mpay__rmb_symbol) + youhuiStr;
        } else {
            cellInfo.content = "点击选择更多优惠";
            // The prompt replaces the caller's color with 0; how that value is drawn is decided by
            // CellView.
            cellInfo.textColor = 0;
        }
        setCellInfo(cellInfo);
    }
}
