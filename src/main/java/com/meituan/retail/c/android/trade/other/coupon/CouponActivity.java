package com.meituan.retail.c.android.trade.other.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * Tells the user that a coupon was taken (the "coupon" extra, as CouponReceiver hands it on); a
 * tap closes it. Without a coupon there is nothing to tell and the screen closes at once.
 */
public class CouponActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getSerializableExtra("coupon") == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText(R.string.retail_coupon_taken);
        message.setPadding(48, 48, 48, 48);
        message.setBackgroundColor(0xFFFFFFFF);
        message.setTextColor(0xFF333333);
        root.addView(message);
        root.setOnClickListener(v -> finish());
        message.setOnClickListener(v -> finish());
        setContentView(root);
    }
}
