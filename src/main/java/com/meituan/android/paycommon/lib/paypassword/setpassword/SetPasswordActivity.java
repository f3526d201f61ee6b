package com.meituan.android.paycommon.lib.paypassword.setpassword;

import android.os.Bundle;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.retail.v.android.R;

/**
 * The page that sets a new pay password, opened once the current one is checked ("page_text",
 * the server's PresetPasswordResponse; "modifypassword", the current password; "type" 2, a
 * change).
 */
public class SetPasswordActivity extends PayBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycommon__set_password);
    }
}
