/*
 * Dialog-style activity that shows a message about overlay permission and lets the user open its
 * setting or cancel. The text comes from the "message" intent extra; the layout's own text is kept
 * when that extra is null or empty. The open action is debounced, hands off to
 * DrawOverPermissionActivity and then closes this dialog.
 */
package com.meituan.android.customerservice.kit.floating;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.retail.v.android.R;

public class FloatingDialogActivity extends AppCompatActivity {
    public long lastClickTime = 0;

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cs_voip_dialog_floating);
        // Portrait is locked on every version except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(1);
        }
        TextView textView = (TextView) findViewById(R.id.tv_message);
        String stringExtra = getIntent().getStringExtra("message");
        if (!TextUtils.isEmpty(stringExtra)) {
            textView.setText(stringExtra);
        }
    }

    public void openFloatingPermission(View view) {
        // Clicks within 500 ms of the last accepted click are ignored. If a click is accepted at
        // 1000, one at 1300 is dropped and one at 1500 passes. The initial value of 0 lets the
        // first click through.
        if (System.currentTimeMillis() - this.lastClickTime >= 500) {
            this.lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent(this, DrawOverPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity is started only if it resolves.
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    com.alipay.sdk.m.c.g.m(getClass(), "activity not found ,exc " + e.toString());
                }
            }
            // Finishes after every accepted click, whether or not the activity resolved or
            // started.
            finish();
        }
    }

    public void cancel(View view) {
        finish();
    }
}
