/*
 * Shows the payment limits of one bank card. The card id comes from the "bankcardId" query
 * parameter of the launching URI, and a request goes out only when that id parses. Each quota item
 * in the response is inflated into a name/description cell and appended to a container. Request
 * start and end toggle a progress indicator, a failure shows an error view, and the retry listener
 * sends the same request again.
 */
package com.meituan.android.payaccount.bankcardmanager.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.payaccount.R;
import com.meituan.android.payaccount.bankcardmanager.bean.BankCardPayLimit;
import com.meituan.android.payaccount.bankcardmanager.bean.QuotaItem;
import com.meituan.android.payaccount.retrofit.PayAccountRetrofitService;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.retrofit.PayBaseCallback;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.widgets.status.StatusView;
import com.meituan.android.paycommon.lib.retrofit.RetrofitManager;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;

import java.util.List;

/**
 * @title {银行卡支付限额}
 * @description {银行卡支付限额详情页}
 **/

public class BankCardPayLimitActivity extends PayBaseActivity implements PayBaseCallback, StatusView.RetryListener {

    /**
     * Request code handed to RetrofitManager so the callbacks below can match the bank card limit
     * response by id.
     */
    private static final int REQUEST_BANK_CARD_PAY_LIMIT = 11;
    private int bankcardId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payaccount_activity_bank_card_pay_limit);
        getSupportActionBar().setTitle(R.string.payaccount_bankcard_pay_limit_title);
        // -1 means "no card"; it stays -1 when the intent, its data URI or the parameter is
        // missing, or the text is not an integer (e.g. "abc" throws NumberFormatException).
        bankcardId = -1;
        if (getIntent() != null && getIntent().getData() != null) {
            String id = getIntent().getData().getQueryParameter("bankcardId");
            if (!TextUtils.isEmpty(id)) {
                try {
                    bankcardId = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no usable id, no request is sent and no progress or error view is shown.
        if (bankcardId != -1) {
            loadPayLimit();
        }
    }

    private void loadPayLimit() {
        // This activity is the callback, so start, success, exception and final events for request
        // code 11 arrive in the methods below.
        RetrofitManager.getInstance().create(PayAccountRetrofitService.class, this, REQUEST_BANK_CARD_PAY_LIMIT).getBankCardPayLimit(bankcardId);
    }

    @Override
    public void onRequestSucc(int id, Object response) {
        // The content view is shown before the response is read, so an empty quota list still
        // leaves the content view visible.
        showContentView();
        switch (id) {
            case REQUEST_BANK_CARD_PAY_LIMIT:
                BankCardPayLimit bankCardPayLimit = (BankCardPayLimit) response;
                List<QuotaItem> quotaItems = bankCardPayLimit.getQuota();
                LayoutInflater inflater = LayoutInflater.from(this);
                ViewGroup container = (ViewGroup) findViewById(R.id.pay_limit_container);
                // A null or empty quota list adds no cells.
                if (!CollectionUtils.isEmpty(quotaItems)) {
                    for (int i = 0; i < quotaItems.size(); i++) {
                        // Inflated against the container with attach=false so the cell gets layout
                        // params of the container's type; it is attached explicitly below, in list
                        // order.
                        View view = inflater.inflate(R.layout.payaccount_activity_bank_card_pay_limit_cell, container, false);
                        QuotaItem quotaItem = quotaItems.get(i);
                        ((TextView) view.findViewById(R.id.quota_name)).setText(quotaItem.getName());
                        ((TextView) view.findViewById(R.id.quota_desc)).setText(quotaItem.getDesc());
                        container.addView(view, view.getLayoutParams());
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestException(int id, Exception e) {
        // After the shared error handling the error view is shown, and its retry action lands in
        // onRetry.
        PayErrorUtils.handlePayException(this, e, BankCardPayLimitActivity.class);
        showErrorView(this);
    }

    @Override
    public void onRequestFinal(int requestCode) {
        hideProgress();
    }

    @Override
    public void onRequestStart(int requestCode) {
        showProgress();
    }

    @Override
    public void onRetry() {
        // Reuses the bankcardId parsed in onCreate.
        loadPayLimit();
    }
}
