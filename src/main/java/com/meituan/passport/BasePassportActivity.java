package com.meituan.passport;

import android.os.Bundle;

/**
 * Base of the passport screens that build their views in initView, right after they are
 * created (with the saved state, if any).
 */
public abstract class BasePassportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    public abstract void initView(Bundle bundle);
}
