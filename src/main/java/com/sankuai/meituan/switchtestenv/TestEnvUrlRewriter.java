package com.sankuai.meituan.switchtestenv;

/**
 * The test-environment switch as the app's network layers call it: a request URL that starts with
 * a module's production address is sent to the address the switch screens chose for that module.
 */
public final class TestEnvUrlRewriter {
    private TestEnvUrlRewriter() {
    }

    /** The URL to send: the production prefix replaced by the chosen address, else the URL as given. */
    public static String rewrite(String url) {
        if (url == null) {
            return null;
        }
        for (EnvManager.EnvUrl envUrl : EnvManager.allUrls) {
            String current = envUrl.currentUrl;
            if (current == null || current.isEmpty()) {
                continue;
            }
            for (String prod : new String[]{envUrl.prodHttpsUrl, envUrl.prodHttpUrl}) {
                if (prod != null && !prod.isEmpty() && !prod.equals(current) && url.startsWith(prod)) {
                    return current + url.substring(prod.length());
                }
            }
        }
        return url;
    }
}
