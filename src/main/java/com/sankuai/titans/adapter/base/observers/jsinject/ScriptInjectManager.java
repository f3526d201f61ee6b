/*
 * Injects script tags into web pages for each URL in a remotely pulled config. pullJsInjectConfig
 * reads the config key once and also registers for changes, parsing each JSON value into the
 * shared static scriptInjectConfig. injectJs later reads that field and passes one javascript: URL
 * per distinct non-empty script URL to the given IScriptInject. Until a config has been parsed, or
 * while it is disabled or its list is empty, injectJs does nothing.
 */
package com.sankuai.titans.adapter.base.observers.jsinject;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.titans.protocol.utils.JsonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScriptInjectManager {


    private static final String CONFIG_SCRIPT_GLOBAL_INJECT_LIST = "script_global_inject_list";
    /**
     * Written from the Horn callback and read by injectJs, with no synchronization between them.
     */
    private static ScriptInjectConfig scriptInjectConfig;

    public static void injectJs(IScriptInject iScriptInject) {
        if (scriptInjectConfig == null) {
            return;
        }
        if (!scriptInjectConfig.enable) {
            return;
        }
        List<String> scriptList = scriptInjectConfig.scriptList;
        if (scriptList == null || scriptList.size() == 0) {
            return;
        }
        // Copying into a HashSet drops duplicate URLs so each script is appended once, but
        // iteration no longer follows the configured list order.
        Set<String> urlSet = new HashSet<>(scriptInjectConfig.scriptList);
        for (String urlStr : urlSet) {
            if (TextUtils.isEmpty(urlStr)) {
                continue;
            }

            String jsInjectFormat = "javascript:(function(){\n" +
                    "var script = document.createElement('script');\n" +
                    "script.src = '%s';\n" +
                    "document.head.appendChild(script);\n" +
                    "})();";
            // The URL is placed as-is inside a single-quoted JavaScript string, so for "a.js" the
            // page runs script.src = 'a.js' and then appends the element to the head.
            iScriptInject.loadJs(String.format(jsInjectFormat, urlStr));
        }
    }

    public static void pullJsInjectConfig() {
        HornCallback hornCallback = new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                if (!b || TextUtils.isEmpty(s)) {
                    return;
                }
                try {
                    // A parse failure is swallowed, so the previously parsed config stays in
                    // effect.
                    scriptInjectConfig = JsonUtils.getExcludeGson().fromJson(s,
                            ScriptInjectConfig.class);
                } catch (Exception e) {
                }
            }
        };
        // The same callback serves both the cached read and the registered updates, so each goes
        // through the same validation and parsing.
        Horn.accessCache(CONFIG_SCRIPT_GLOBAL_INJECT_LIST, hornCallback);
        Horn.register(CONFIG_SCRIPT_GLOBAL_INJECT_LIST, hornCallback);
    }
}
