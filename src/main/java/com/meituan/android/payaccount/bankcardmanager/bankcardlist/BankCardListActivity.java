package com.meituan.android.payaccount.bankcardmanager.bankcardlist;

import android.os.Bundle;

import com.meituan.android.payaccount.R;
import com.meituan.android.paybase.common.activity.PayBaseActivity;

/**
 * The wallet's bank card list, to which the card pages return (brought forward with the pages
 * above it closed, e.g. after a card is unbound).
 */
public class BankCardListActivity extends PayBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payaccount_bankcard_list);
    }
}
