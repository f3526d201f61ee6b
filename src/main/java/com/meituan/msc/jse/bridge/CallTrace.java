package com.meituan.msc.jse.bridge;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The time stamps one call into a module method passes, by name, in the order they were marked. */
public final class CallTrace {
    private final Map<String, Long> timeStamps = new LinkedHashMap<>();

    /** Marks name now; a name marked again keeps its latest time. */
    public synchronized void instant(String name) {
        timeStamps.put(name, System.currentTimeMillis());
    }

    /** Every stamp as a JSON object, such as {"webViewBuildScript":1700000000000}. */
    public synchronized String getAllTimeStampsJsonString() {
        return new JSONObject(timeStamps).toString();
    }
}
