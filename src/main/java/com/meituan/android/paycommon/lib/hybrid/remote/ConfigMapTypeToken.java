/*
 * Gives Gson the generic map type for parsing remote config JSON.
 */
package com.meituan.android.paycommon.lib.hybrid.remote;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ConfigMapTypeToken extends TypeToken<Map<String, HybridBusinessInvocationConfigInfo>> {
}
