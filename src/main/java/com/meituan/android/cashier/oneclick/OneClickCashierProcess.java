/*
 * Builds the one-click payment fragment for the cashier flow. It copies the trade number, pay
 * token, callback URL, statistics extras and extended transmission params from the cashier params
 * into the fragment's argument Bundle. The extra data comes from the process's business params
 * instead.
 */
package com.meituan.android.cashier.oneclick;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.oneclick.fragment.OneClickPayFragment;
import com.meituan.android.cashier.process.CashierProcess;
import com.meituan.android.cashier.process.data.CashierProcessParams;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;

public class OneClickCashierProcess implements CashierProcess {

    @Override
    public final Fragment createFragment(CashierParams cashierParams, CashierProcessParams cashierProcessData) {
        Bundle args = new Bundle();
        // Read from the business params map under the key "extra_data" and turned into a string by
        // JsonUtils before being stored.
        String extraData = JsonUtils.toNonNullString(cashierProcessData.getBusinessParams().get("extra_data"));
        args.putString("trade_number", cashierParams.getTradeNo());
        args.putString("pay_token", cashierParams.getPayToken());
        args.putString("callback_url", cashierParams.getCallbackUrl());
        args.putString("extra_data", extraData);
        args.putString("extra_statics", cashierParams.getExtraStatics());
        // Tells the fragment that its arguments came through this process path.
        args.putBoolean("fromCashierProcess", true);
        args.putSerializable("extend_transmission_params",
                cashierParams.getExtendTransmissionParams());
        OneClickPayFragment oneClickPayFragment = new OneClickPayFragment();
        oneClickPayFragment.setArguments(args);
        return oneClickPayFragment;
    }

}
