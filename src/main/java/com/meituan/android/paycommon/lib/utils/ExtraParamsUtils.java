package com.meituan.android.paycommon.lib.utils;

import java.util.Map;

/**
 * The parameters a pay screen adds to the requests of the steps it hosts.
 */
public final class ExtraParamsUtils {

    private ExtraParamsUtils() {
    }

    /** A pay screen with parameters of its own for its steps' requests. */
    public interface ExtraParamsProvider {
        Map<String, String> getExtraParams();
    }

    /** The screen's parameters go with a request; the request's own values win. */
    public static void appendParams(ExtraParamsProvider provider, Map<String, String> requestParams) {
        Map<String, String> extra = provider.getExtraParams();
        if (extra == null) {
            return;
        }
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            if (!requestParams.containsKey(entry.getKey())) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The screen's parameters go with a record of the user's action. */
    public static void appendActionInfo(ExtraParamsProvider provider, Map<String, String> actionParams) {
        appendParams(provider, actionParams);
    }
}
