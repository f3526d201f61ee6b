/*
 * Gson type token for serializing the appId-to-update-time map to JSON.
 */
package com.meituan.msc.modules.manager;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class LastUpdateWriteToken extends TypeToken<Map<String, Long>> {
    public LastUpdateWriteToken() {}
}
