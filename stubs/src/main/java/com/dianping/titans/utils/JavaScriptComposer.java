// Small replacement for the titans web container's script builder (the engine is not rebuilt here): the script that fires a custom event on the page's window.
package com.dianping.titans.utils;

import org.json.JSONObject;

public final class JavaScriptComposer {

    private JavaScriptComposer() {
    }

    /** The event carries the data (a JSON text) as its detail. */
    public static String makeCustomeEvent(String name, String data) {
        return "javascript:window.dispatchEvent(new CustomEvent(" + JSONObject.quote(name)
                + ",{detail:" + (data == null ? "null" : data) + "}));";
    }
}
