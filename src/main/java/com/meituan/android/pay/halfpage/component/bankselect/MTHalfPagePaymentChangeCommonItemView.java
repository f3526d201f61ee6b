/*
 * A payment-method row that inflates a fixed layout of five child views and hands one bank card
 * item to each of them. bindBankcardData stores the item and marks it highlighted when its pay
 * type unique key equals the bound key; only the status icon receives that flag. A click on the
 * row passes the most recently bound item, with a null period, to the registered listener. The
 * bottom divider can be hidden on demand.
 */
package com.meituan.android.pay.halfpage.component.bankselect;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meituan.android.pay.R;
import com.meituan.android.pay.common.payment.bean.installment.Period;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.paybase.utils.DpUtils;

public class MTHalfPagePaymentChangeCommonItemView extends RelativeLayout {

    private MTHalfPagePaymentChangeIcon iconView;
    private MTHalfPagePaymentChangeName nameView;
    private MTHalfPagePaymentChangeStatusIcon statusIconView;
    private MTHalfPagePaymentChangeLabel labelView;
    private MTHalfPagePaymentChangeStatus statusView;

    /**
     * May be unset; a click then does nothing.
     */
    OnPaymentClickListener paymentClickListener;
    /**
     * Last item passed to bindBankcardData; null until the first bind, so a click before binding
     * reports a null item.
     */
    IBankcardData bankcardData;

    public interface OnPaymentClickListener {
        void onPaymentClick(IBankcardData bankcardData,Period period);
    }

    public MTHalfPagePaymentChangeCommonItemView(Context context) {
        super(context);
        initView();
    }

    public MTHalfPagePaymentChangeCommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MTHalfPagePaymentChangeCommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MTHalfPagePaymentChangeCommonItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setOnPaymentClickListener(OnPaymentClickListener paymentClickListener) {
        this.paymentClickListener = paymentClickListener;
    }

    private void initView() {
        // The row height is fixed at 65dp whatever the children contain.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dp2px(getContext(), 65f)));
        // Inflating attaches the layout to this view, so the findViewById calls below find its
        // children; each cast requires the layout to declare that exact custom view type,
        // otherwise a ClassCastException is thrown here.
        inflate(getContext(), R.layout.mpay__halfpage_payment_change_item_common, this);
        iconView = (MTHalfPagePaymentChangeIcon) findViewById(R.id.mpay_halfpage_payment_change_item_common_icon);
        nameView = (MTHalfPagePaymentChangeName) findViewById(R.id.mpay_halfpage_payment_change_item_common_name);
        statusIconView = (MTHalfPagePaymentChangeStatusIcon) findViewById(R.id.mpay_halfpage_payment_change_item_common_status_icon);
        labelView = (MTHalfPagePaymentChangeLabel) findViewById(R.id.mpay_halfpage_payment_change_item_common_label);
        statusView = (MTHalfPagePaymentChangeStatus) findViewById(R.id.mpay_halfpage_payment_change_item_common_status);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MTHalfPagePaymentChangeCommonItemView.this.paymentClickListener != null){
                    // The period is always null from this row, and bankcardData is read at click
                    // time, so rebinding changes what later clicks report.
                    MTHalfPagePaymentChangeCommonItemView.this.paymentClickListener.onPaymentClick(bankcardData,null);
                }
            }
        });
    }

    public void bindBankcardData(IBankcardData bankcardData,String boundPaytypeUniqueKey){
        this.bankcardData = bankcardData;
        // The item must be non-null because its key is read here. TextUtils.equals treats two
        // nulls as equal, so an item without a key matches a null bound key.
        boolean isHigligted = TextUtils.equals(bankcardData.getPayTypeUniqueKey(),boundPaytypeUniqueKey);
        iconView.setIBankcardData(bankcardData);
        statusIconView.updateIcon(bankcardData,isHigligted);
        nameView.setIBankcardData(bankcardData);
        labelView.setIBankcardData(bankcardData);
        statusView.setIBankcardData(bankcardData);
    }

    public void hideDivider(){
        // GONE also removes the space the divider took in the layout.
        findViewById(R.id.mpay__halfpage_payment_change_item_common_divider).setVisibility(GONE);
    }
}
