package com.meituan.android.paycommon.lib.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.dialog.ToastUtils;

public class PaySettingActivity extends PayBaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("pay://debugkit/main"));
            // Setting the package means the URI can only be resolved by activities in this app.
            intent.setPackage(getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(this, "支付测试页开启失败");
        }
        finish();
    }
}
