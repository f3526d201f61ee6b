/*
 * Gson type token capturing Map<String, String> for reading back stored database state.
 */
package com.meituan.android.common.kitefly;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapTypeToken extends TypeToken<Map<String, String>> {
    public StringMapTypeToken() {}
}
