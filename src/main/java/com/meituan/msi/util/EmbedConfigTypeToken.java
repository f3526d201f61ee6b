package com.meituan.msi.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/** The type the embed config from Horn is read as: a map of config keys to values. */
public final class EmbedConfigTypeToken extends TypeToken<Map<String, Object>> {
}
