/*
 * Decides for each request whether it passes, is forbidden or is redirected, from rules pushed
 * through Horn. update parses the config into an unmodifiable rule list and an enabled flag, both
 * held in volatile statics. Each check scans those rules in order and takes the first match. URL
 * checks match the host ignoring case plus an optional path prefix, while host checks compare the
 * host alone. When the policy is off or has no rules, every check answers pass.
 */
package com.meituan.privacy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Network privacy policy used by the traffic interceptors (HttpURLConnection, OkHttp, Apache,
 * Shark). Rules come from the Horn config "privacy_network":
 * {"enable":true,"rules":[{"host":"h","path":"/prefix","action":1|2,"url":"redirect"}]}.
 * Action 2 forbids the request, action 1 sends it to the rule's url, 0 lets it pass.
 */
public final class PrivacyUtil {
    public static final String HORN_KEY = "privacy_network";

    public static final int ACTION_PASS = 0;
    public static final int ACTION_REDIRECT = 1;
    public static final int ACTION_FORBID = 2;

    private static volatile boolean enabled;
    private static volatile List<Rule> rules = Collections.emptyList();

    private PrivacyUtil() {
    }

    /** The decision for one request; url and redirectUrl both hold the target of action 1. */
    public static class CheckResult {
        public final int action;
        public final String url;
        public final String redirectUrl;

        /**
         * redirectUrl always mirrors url, so callers may read either one.
         */
        CheckResult(int action, String url) {
            this.action = action;
            this.url = url;
            this.redirectUrl = url;
        }
    }

    public static class RewriteInfo {
        public final int action;
        public final String targetUrl;

        RewriteInfo(int action, String targetUrl) {
            this.action = action;
            this.targetUrl = targetUrl;
        }
    }

    private static final class Rule {
        final String host;
        final String path;
        final int action;
        final String url;

        Rule(String host, String path, int action, String url) {
            this.host = host;
            this.path = path;
            this.action = action;
            this.url = url;
        }

        boolean matches(String reqHost, String reqPath) {
            // The host is compared ignoring case, so a request to "Api.Host" matches a rule for
            // "api.host".
            if (reqHost == null || !reqHost.equalsIgnoreCase(host)) {
                return false;
            }
            // A rule with no path matches any path. Otherwise the match is a plain prefix: rule
            // "/user" matches "/user/info" and also "/username".
            return TextUtils.isEmpty(path) || (reqPath != null && reqPath.startsWith(path));
        }
    }

    public static void init(Context context) {
        Horn.register(HORN_KEY, (present, content) -> {
            // Only a present config is applied; when the key is absent, the policy in place stays.
            if (present) {
                update(content);
            }
        });
    }

    /** Replaces the policy with the given config JSON; unreadable config turns the checks off. */
    public static void update(String config) {
        boolean on = false;
        List<Rule> parsed = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(config);
            on = json.optBoolean("enable", false);
            JSONArray array = json.optJSONArray("rules");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject rule = array.optJSONObject(i);
                // Entries without a host are skipped, since they could never match any request.
                if (rule == null || TextUtils.isEmpty(rule.optString("host"))) {
                    continue;
                }
                // A missing path stays null and so matches every path on the host; a missing
                // action defaults to pass.
                parsed.add(new Rule(rule.optString("host"), rule.optString("path", null),
                        rule.optInt("action", ACTION_PASS), rule.optString("url", null)));
            }
        } catch (Exception e) {
            // Any parse failure throws away the rules read so far and turns the policy off.
            on = false;
            parsed.clear();
        }
        // The list reference is replaced as a whole, not changed in place, so a scan already
        // running keeps iterating the old list.
        rules = Collections.unmodifiableList(parsed);
        enabled = on;
    }

    public static boolean isEnabled() {
        // An enabled flag with an empty rules array still counts as off, so every request passes.
        return enabled && !rules.isEmpty();
    }

    public static boolean isPrivacyCheckEnabled() {
        return isEnabled();
    }

    private static Rule find(String host, String path) {
        if (!isEnabled()) {
            return null;
        }
        // The first matching rule wins, so config order matters: a host-wide rule listed first
        // shadows later path rules for that host.
        for (Rule rule : rules) {
            if (rule.matches(host, path)) {
                return rule;
            }
        }
        return null;
    }

    private static Rule find(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A relative or unparsable url gives a null host, which matches no rule, so the request
        // passes.
        Uri uri = Uri.parse(url);
        return find(uri.getHost(), uri.getPath());
    }

    private static CheckResult result(Rule rule) {
        if (rule == null) {
            // No match gives pass with a null url.
            return new CheckResult(ACTION_PASS, null);
        }
        return new CheckResult(rule.action, rule.url);
    }

    public static boolean shouldHandle(URL url) {
        return url != null && find(url.getHost(), url.getPath()) != null;
    }

    public static RewriteInfo getRewriteInfo(URL url) {
        Rule rule = url == null ? null : find(url.getHost(), url.getPath());
        return rule == null ? new RewriteInfo(ACTION_PASS, null) : new RewriteInfo(rule.action, rule.url);
    }

    public static boolean needCheck(String url) {
        return find(url) != null;
    }

    /** type names the network stack asking (1 OkHttp, 2 Shark); rules apply to every stack. */
    public static CheckResult checkUrl(int type, String url) {
        // The type argument is not read; the same rules decide for every network stack.
        return result(find(url));
    }

    public static boolean isHostControlled(String host) {
        return hostRule(host) != null;
    }

    private static Rule hostRule(String host) {
        if (!isEnabled() || host == null) {
            return null;
        }
        for (Rule rule : rules) {
            // Only the host is compared: a host whose only rule has path "/a" still counts as
            // controlled for all its paths.
            if (host.equalsIgnoreCase(rule.host)) {
                return rule;
            }
        }
        return null;
    }

    public static CheckResult checkRequest(int type, String host) {
        return result(hostRule(host));
    }

    public static boolean isTarget(URI uri) {
        return uri != null && find(uri.getHost(), uri.getPath()) != null;
    }

    public static CheckResult check(URI uri) {
        return result(uri == null ? null : find(uri.getHost(), uri.getPath()));
    }
}
