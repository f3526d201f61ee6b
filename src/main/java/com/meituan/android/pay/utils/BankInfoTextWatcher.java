package com.meituan.android.pay.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.retrofit.PayRequestService;
import com.meituan.android.pay.widget.BankCardNumEditText;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;

/**
 * The card-bin check of a card-number row. When the number changes and has at least the given
 * count of digits, it asks the factor's card-bin link about it (the answer, a CardBinTip, goes to
 * the page's request callback under CARD_BIN_REQUEST). The submit button is enabled only while the
 * bank's terms are agreed and the number is that long.
 */
public final class BankInfoTextWatcher implements BankCardNumEditText.AfterTextChangedListener {

    public static final int CARD_BIN_REQUEST = 30;

    public final BankInfoItemUtils.TextChangeState state;
    public final int minLength;
    public final RequestCallback requestCallback;
    public final Activity activity;
    public final BankFactor factor;
    public final View rootView;
    public final boolean bankAgreed;
    public final Button submitButton;

    public BankInfoTextWatcher(BankInfoItemUtils.TextChangeState state, int minLength, RequestCallback requestCallback,
            Activity activity, BankFactor factor, View rootView, boolean bankAgreed, Button submitButton) {
        this.state = state;
        this.minLength = minLength;
        this.requestCallback = requestCallback;
        this.activity = activity;
        this.factor = factor;
        this.rootView = rootView;
        this.bankAgreed = bankAgreed;
        this.submitButton = submitButton;
    }

    @Override
    public void afterTextChanged(String cardNumber) {
        // The grouping watcher sets the text again; the same number is checked once.
        if (cardNumber.equals(state.text.replace(" ", ""))) {
            return;
        }
        state.text = cardNumber;
        state.changed = true;
        boolean longEnough = cardNumber.length() >= minLength;
        if (submitButton != null) {
            submitButton.setEnabled(bankAgreed && longEnough);
        }
        if (longEnough && !activity.isFinishing()) {
            PayRetrofitExceptionHandler.getInstance().create(PayRequestService.class, requestCallback, CARD_BIN_REQUEST)
                    .queryCardBin(factor.getCardbinUrl(), cardNumber);
        }
    }
}
