/*
 * Gson type token for turning an MSCHistoryVersionInfo into preferences JSON.
 */
package com.meituan.msc.modules.manager;

import com.google.gson.reflect.TypeToken;

class HistoryVersionWriteToken extends TypeToken<MSCHistoryVersionInfo> {
    public HistoryVersionWriteToken() {}
}
