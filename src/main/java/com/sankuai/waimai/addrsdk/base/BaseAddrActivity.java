package com.sankuai.waimai.addrsdk.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the address pages: a FragmentActivity, whose saved state holds the fragments under
 * "android:support:fragments".
 */
public abstract class BaseAddrActivity extends FragmentActivity {
}
