package com.meituan.retail.elephant.launchtask.homeready.io;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The type a precise-marketing rule string is parsed into: a JSON object as a map.
 */
public final class PreciseRuleTypeToken extends TypeToken<Map<String, Object>> {
}
