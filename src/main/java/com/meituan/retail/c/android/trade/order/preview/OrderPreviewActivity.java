package com.meituan.retail.c.android.trade.order.preview;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.ui.BackHandleFragment;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.v.android.R;

/**
 * The order preview the cart's checkout opens for a result (request code 1), with the chosen
 * action and content ("arg_preview_action_select_id", "arg_preview_content_select_id") and the
 * cart's host ("key_shopping_cart_from"). It hosts the preview page (OrderPreviewFragment) in its
 * frame and lets the page handle back; a refused preview comes back to the cart as RESULT_OK with
 * "error_code", "error_message" and "error_reason".
 */
public class OrderPreviewActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_order_preview);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new OrderPreviewFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (!(page instanceof BackHandleFragment) || !((BackHandleFragment) page).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
