/*
 * Subclassing TypeToken keeps CustomHint readable at runtime for Gson's type-aware parsing.
 */
package com.meituan.android.yoda.fragment;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.bean.CustomHint;

/**
 * Gson 解析 CustomHint 时使用的类型标记
 */
class CustomHintTypeToken extends TypeToken<CustomHint> {
    public CustomHintTypeToken() {

    }
}
