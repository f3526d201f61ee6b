package com.meituan.android.paybase.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the pay SDK's own pages. Pay dialogs ask it whether they may still be shown: not once
 * the page is finishing or destroyed, when a window would leak.
 */
public class BaseActivity extends AppCompatActivity {

    public boolean shouldBlockDialog() {
        return isFinishing() || isDestroyed();
    }
}
