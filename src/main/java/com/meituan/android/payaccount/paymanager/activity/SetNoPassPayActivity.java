package com.meituan.android.payaccount.paymanager.activity;

import android.os.Bundle;

import com.meituan.android.payaccount.R;
import com.meituan.android.paybase.common.activity.PayBaseActivity;

/**
 * The no-password pay settings, opened once the pay password is checked ("data", the server's
 * WalletNoPswPayIdentifyResponse; "sceneForTransmission", the scene of the page that asked).
 */
public class SetNoPassPayActivity extends PayBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payaccount_set_no_pass_pay);
    }
}
