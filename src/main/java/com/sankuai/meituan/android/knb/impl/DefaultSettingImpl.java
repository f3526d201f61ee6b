package com.sankuai.meituan.android.knb.impl;

import com.sankuai.meituan.android.knb.KNBWebManager;

/**
 * The container's settings when a host changes none of them.
 */
public final class DefaultSettingImpl implements KNBWebManager.ISetting {
}
