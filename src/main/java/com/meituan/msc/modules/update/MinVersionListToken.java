/*
 * Captures the generic type ArrayList<MinVersionInfo>, so Gson can parse a JSON array into that
 * list.
 */
package com.meituan.msc.modules.update;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MinVersionListToken extends TypeToken<ArrayList<MinVersionManager.MinVersionInfo>> {
    public MinVersionListToken() {
    }
}
