package com.meituan.android.cashier.common;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The type of the arrange config: a map of keys to their arrangement.
 */
public final class ArrangeConfigTypeToken extends TypeToken<Map<String, Object>> {
}
