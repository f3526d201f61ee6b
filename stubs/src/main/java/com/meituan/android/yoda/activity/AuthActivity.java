// Stand-in for the national cyber-identity authorization screen the verification opens (an outside
// identity app's SDK, not served by any registry): it answers at once that the app isn't installed.
package com.meituan.android.yoda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("resultCode", "C0412002");
        result.putExtra("resultDesc", "APP 尚未安装");
        setResult(RESULT_OK, result);
        finish();
    }
}
