/*
 * Gson type token for parsing the stored appId-to-update-time map.
 */
package com.meituan.msc.modules.manager;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class LastUpdateReadToken extends TypeToken<Map<String, Long>> {
    public LastUpdateReadToken() {}
}
