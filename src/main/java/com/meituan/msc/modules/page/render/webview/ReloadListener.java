package com.meituan.msc.modules.page.render.webview;

import java.util.HashMap;

/** Told the data a reloaded page web view came back with. */
public interface ReloadListener {

    void onDataUpdated(HashMap<String, Object> data);
}
