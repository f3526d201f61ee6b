package com.sankuai.android.spawn.base;

import android.support.v4.app.FragmentActivity;

/** The base screen of the platform's shared activities (support library, as their pagers and fragments are). */
public class BaseActivity extends FragmentActivity {
}
