/*
 * Vertical bottom area laid out as divider, an optional extra view at index 1, then the confirm
 * button. setMTPayment shows the balance combination view or the agreement view, or neither,
 * creating the chosen one lazily and removing the other. It then rebinds the button's click and
 * text. The button text depends on whether a credit-pay update agreement is checked, and the
 * agreement view's check listener refreshes it.
 */
package com.meituan.android.pay.halfpage.component.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.android.pay.R;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.utils.PayTypeUtils;
import com.meituan.android.pay.utils.HalfPageUtils;
import com.meituan.android.paybase.utils.DpUtils;
import com.meituan.android.paybase.widgets.ProgressButton;
import com.meituan.android.paycommon.lib.config.MTPayProvider;
import com.meituan.android.paycommon.lib.utils.ResourceUtils;
import com.meituan.android.paycommon.lib.widgets.BaseClickListener;

public class MTHalfPageConfirmAreaView extends LinearLayout {

    ProgressButton confirmButton;
    private View divider;
    private MTHalfPageMTCardPaymentView combinationView;
    private MTHalfPageAgreementPaymentView agreementView;
    private OnConfirmButtonClickListener confirmListener;

    public MTHalfPageConfirmAreaView(Context context) {
        super(context);
        initView();
    }

    public MTHalfPageConfirmAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MTHalfPageConfirmAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MTHalfPageConfirmAreaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        setOrientation(LinearLayout.VERTICAL);

        // Inflated with attachToRoot false and then added, so the divider becomes child 0 and
        // views inserted at index 1 sit between it and the button.
        divider = LayoutInflater.from(getContext()).inflate(R.layout.mpay__halfpage_divider, this, false);
        addView(divider);

        inflate(getContext(), R.layout.mpay__halfpage_confirm_button_view, this);
        confirmButton = (ProgressButton) findViewById(R.id.mpay__halfpage_confirm_button);
        // A negative id means no override is configured, so the layout's own background stays. The
        // text color below follows the same rule.
        int bgId = ResourceUtils.getResourceId(MTPayProvider.ResourceId.CASHIER__SUBBTN_BG);
        if(bgId >= 0){
            confirmButton.setBackgroundResource(bgId);
        }

        int textColorId = ResourceUtils.getResourceId(MTPayProvider.ResourceId.CASHIER__SUBBTN_TEXT_COLOR);
        if(textColorId >= 0){
            confirmButton.setTextColor(getResources().getColor(textColorId));
        }
    }

    private void hideCombinationView() {
        // Both hide methods turn the divider off and both show methods turn it on, so the
        // divider's final state depends on which method runs last.
        divider.setVisibility(GONE);
        if(combinationView != null){
            // The view is reset and dropped, so the next show builds a new instance and starts
            // from fresh state.
            combinationView.reset();
            removeView(combinationView);
            combinationView = null;
        }
    }

    private void hideAgreementView() {
        divider.setVisibility(GONE);
        if(agreementView != null){
            agreementView.reset();
            removeView(agreementView);
            agreementView = null;
        }
    }

    private void showCombinationView(final MTPayment payment) {
        divider.setVisibility(VISIBLE);
        if(combinationView == null){
            combinationView= new MTHalfPageMTCardPaymentView(getContext());
            combinationView.setPadding(0,DpUtils.dp2px(getContext(),15f),0,0);
            // Index 1 places the view directly below the divider and above the button.
            addView(combinationView,1,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        combinationView.setMTPayment(payment);
    }

    private void showAgreementView(final MTPayment payment){
        divider.setVisibility(VISIBLE);
        if(agreementView == null){
            agreementView = new MTHalfPageAgreementPaymentView(getContext());
            agreementView.setPadding(0,DpUtils.dp2px(getContext(),18f),0,0);
            addView(agreementView,1,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The listener is set again on every call so it captures the latest payment. It ignores
        // isChecked and reads the checked state stored on the payment's update agreement.
        agreementView.setOnCheckedChangeListener((buttonView, isChecked) ->
                confirmButton.setText(getButtonText(payment, isUpdateAgreementChecked(payment))));
        agreementView.setMTPayment(payment);
    }

    public void setMTPayment(final MTPayment payment){
        // Priority order: a hidden extra area clears both views; next comes combination, unless it
        // is globally disabled; then agreement; otherwise neither view shows.
        if(HalfPageUtils.isExtraAreaHidden(payment)){
            hideAgreementView();
            hideCombinationView();
        } else if(!HalfPageUtils.isCombinationDisabled() && MTHalfPageMTCardPaymentView.isSupported(payment)){
            // Hiding runs before showing so the divider ends VISIBLE. Reversing the two calls
            // would leave it GONE above the visible extra view.
            hideAgreementView();
            showCombinationView(payment);
        } else if(MTHalfPageAgreementPaymentView.isSupported(payment)){
            hideCombinationView();
            showAgreementView(payment);
        } else {
            hideCombinationView();
            hideAgreementView();
        }
        bindConfirmButton(payment);
    }

    private void bindConfirmButton(final MTPayment payment) {
        // A new listener is set on each bind, capturing this call's payment, so a click always
        // confirms the most recently set payment.
        confirmButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                onConfirmClicked(payment);
            }
        });

        confirmButton.setText(getButtonText(payment,isUpdateAgreementChecked(payment)));
    }

    final boolean isUpdateAgreementChecked(MTPayment payment){
        // True only for a credit-pay type with a non-null update agreement that is checked.
        return PayTypeUtils.isCreditPay(payment.getPayType())
                && payment.getUpdateAgreement() != null
                && payment.getUpdateAgreement().isChecked();
    }

    final String getButtonText(MTPayment payment, boolean isUpdateAgreementChecked) {
        String text;
        if(isUpdateAgreementChecked){
            text = payment.getCreditPayNoPwdButonText();
        } else {
            text = payment.getPayButonText();
        }
        // The fallback applies to whichever text was chosen. For example, if the agreement is
        // checked but the no-password text is empty, the default confirm string shows, not the
        // regular pay text.
        return TextUtils.isEmpty(text) ? getContext().getResources().getString(R.string.mpay__pay_confirm) : text;
    }

    private void onConfirmClicked(final MTPayment payment) {
        if(confirmListener != null){
            confirmListener.onConfirmClick(payment);
        }
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Ignores isExtraAreaHidden and isCombinationDisabled, so true does not mean an extra view is
     * actually shown.
     */
    public static boolean isSpecialPayment(MTPayment mtPayment) {
        return MTHalfPageMTCardPaymentView.isSupported(mtPayment) ||
                MTHalfPageAgreementPaymentView.isSupported(mtPayment);
    }

    public interface OnConfirmButtonClickListener{
        void onConfirmClick(MTPayment payment);
    }

}
