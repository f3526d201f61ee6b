package com.meituan.android.neohybrid.neo.params;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.neo.tunnel.ParamTunnel;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Hands the container's business params (from the param tunnel) to the index document of an
 * offline page: a script setting window.NeoIndexParams is put at the top of its head.
 */
public final class NeoParamsInjector {

    private NeoParamsInjector() {
    }

    public static byte[] injectParams(byte[] body, NeoCompatDelegate host) {
        if (body == null || host == null) {
            return body;
        }
        Map<String, Object> params = ParamTunnel.getInstance().getBusinessParams(host);
        String script = "<script>window.NeoIndexParams=" + new JSONObject(params) + ";</script>";
        String html = new String(body, StandardCharsets.UTF_8);
        int head = html.toLowerCase().indexOf("<head>");
        String injected = head >= 0
                ? html.substring(0, head + 6) + script + html.substring(head + 6)
                : script + html;
        return injected.getBytes(StandardCharsets.UTF_8);
    }
}
