/*
 * Gson type token for parsing an MSCHistoryVersionInfo from its preferences JSON.
 */
package com.meituan.msc.modules.manager;

import com.google.gson.reflect.TypeToken;

class HistoryVersionReadToken extends TypeToken<MSCHistoryVersionInfo> {
    public HistoryVersionReadToken() {}
}
