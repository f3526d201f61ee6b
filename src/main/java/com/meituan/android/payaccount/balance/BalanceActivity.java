package com.meituan.android.payaccount.balance;

import android.os.Bundle;

import com.meituan.android.payaccount.R;
import com.meituan.android.paybase.common.activity.PayBaseActivity;

/**
 * The wallet balance page, to which the deposit and withdraw pages return (brought forward with
 * the pages above it closed; "isPressBack" says the user came back with the back key).
 */
public class BalanceActivity extends PayBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payaccount_balance);
    }
}
