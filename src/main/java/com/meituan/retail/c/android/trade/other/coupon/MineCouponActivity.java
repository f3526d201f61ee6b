/*
 * Shows the user's coupons, optionally for one sku, as plain text lines in a ListView. start puts
 * the sku id in the intent. onCreate reads it, asks CouponApi for the coupons and, on the main
 * thread, turns the answer into one line per coupon. An empty list or a failed request falls back
 * to the list's empty view, which shows the error text after a failure.
 */
package com.meituan.retail.c.android.trade.other.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.model.coupon.UserCouponItem;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CouponApi;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The user's coupons, one line a coupon (its discount, threshold and valid time); started for a
 * sku ("sku_id"), only the coupons that the sku can use. With none, or a list that can't be
 * loaded, the page says so.
 */
public class MineCouponActivity extends BaseActivity {
    static final String EXTRA_SKU_ID = "sku_id";

    private ListView listView;
    private TextView emptyView;

    public static void start(Context context, long skuId) {
        Intent intent = new Intent(context, MineCouponActivity.class);
        intent.putExtra(EXTRA_SKU_ID, skuId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TradeResources.Layout2.trade_activity_mine_coupon);
        listView = (ListView) findViewById(TradeResources.Id.lv_coupons);
        emptyView = (TextView) findViewById(TradeResources.Id.tv_coupons_empty);
        // The ListView shows this view whenever its adapter is missing or empty, which includes
        // the time before the first answer sets an adapter.
        listView.setEmptyView(emptyView);
        // -1 means no sku was given, and it is sent as null in the request. A caller passing -1 as
        // a real sku id gets the same request.
        long skuId = getIntent().getLongExtra(EXTRA_SKU_ID, -1L);
        // The subscription ends at DESTROY, so no answer touches the views of a destroyed page.
        // Answers are observed on the main thread because they set views.
        ApiClient.getInstance().create(CouponApi.class).getUserCoupons(skuId == -1L ? null : skuId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<UserCoupon, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable UserCoupon data) {
                        showCoupons(data == null ? new ArrayList<>() : data.getCoupons());
                    }

                    @Override
                    public void onFailure(NetworkResponse<ResponseError> response) {
                        // The error text is set before the empty list, so the empty view that
                        // appears carries the error message.
                        emptyView.setText(TradeResources.StringRes.trade_coupon_list_error);
                        showCoupons(new ArrayList<>());
                    }
                });
    }

    private void showCoupons(List<UserCouponItem> items) {
        List<String> lines = new ArrayList<>();
        for (UserCouponItem item : items) {
            StringBuilder line = new StringBuilder();
            // Non-empty fields are joined with two spaces, and trim drops the leading spaces when
            // reducePrice is empty. For example, "5 off", "over 30" and "7 days left" give "5 off
            // over 30  7 days left"; without reducePrice the line is "over 30  7 days left".
            if (!TextUtils.isEmpty(item.reducePrice)) {
                line.append(item.reducePrice);
            }
            if (!TextUtils.isEmpty(item.limitLabel)) {
                line.append("  ").append(item.limitLabel);
            }
            if (!TextUtils.isEmpty(item.validTime)) {
                line.append("  ").append(item.validTime);
            }
            lines.add(line.toString().trim());
        }
        // A new adapter is set on each call, and an empty line list makes the empty view show.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
