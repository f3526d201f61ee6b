package com.sankuai.meituan.router.config;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * One route rule of the arbiter: an activity (by class name, src) or a URI (srcUri) that is sent
 * to another URI (targetUri, or target merged into it), with params added to its query.
 */
public final class RouteConfig {
    public Config_Activity activity;
    public Map<String, String> params;
    /** True when the rule came from the online config rather than a built-in one. */
    public boolean isFromOnline;

    public static final class Config_Activity {
        public String src;
        public String srcUri;
        public String target;
        public String targetUri;
        public String targetActivity;
    }

    /**
     * The URI that data is sent to, or null when this rule's srcUri doesn't match it (scheme,
     * host and path). data's query is kept; a param with an empty value takes the caller's value.
     * With apply false only the match is tested.
     */
    public Uri transformURIIfNeed(Uri data, Map<String, String> extras, boolean apply) {
        if (activity == null || data == null) {
            return null;
        }
        if (!TextUtils.isEmpty(activity.srcUri) && !samePage(Uri.parse(activity.srcUri), data)) {
            return null;
        }
        Uri target = targetUri();
        if (target == null) {
            return null;
        }
        if (!apply) {
            return target;
        }
        Uri.Builder builder = target.buildUpon();
        for (String name : data.getQueryParameterNames()) {
            if (target.getQueryParameter(name) == null) {
                for (String value : data.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        appendParams(builder, extras);
        return builder.build();
    }

    /** The target URI for an Intent that has no data, with the params, or null without a target. */
    public Uri transformNoOriginUri(Map<String, String> extras) {
        Uri target = activity == null ? null : targetUri();
        if (target == null) {
            return null;
        }
        Uri.Builder builder = target.buildUpon();
        appendParams(builder, extras);
        return builder.build();
    }

    /**
     * target merged into the target URI: an http target is handed to schemeUri's page as its url
     * parameter; any other target keeps its host, path and query under schemeUri's scheme.
     */
    public static Uri mergeUri(String target, Uri schemeUri, Uri hostUri) {
        if (hostUri == null || schemeUri == null) {
            return hostUri;
        }
        if (target != null && target.startsWith("http")) {
            return schemeUri.buildUpon().appendQueryParameter("url", target).build();
        }
        return hostUri.buildUpon().scheme(schemeUri.getScheme()).build();
    }

    private Uri targetUri() {
        Uri schemeUri = TextUtils.isEmpty(activity.targetUri) ? null : Uri.parse(activity.targetUri);
        if (TextUtils.isEmpty(activity.target)) {
            return schemeUri;
        }
        return mergeUri(activity.target, schemeUri, Uri.parse(activity.target));
    }

    private void appendParams(Uri.Builder builder, Map<String, String> extras) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = param.getValue();
            if (TextUtils.isEmpty(value) && extras != null) {
                value = extras.get(param.getKey());
            }
            if (value != null) {
                builder.appendQueryParameter(param.getKey(), value);
            }
        }
    }

    private static boolean samePage(Uri rule, Uri data) {
        return TextUtils.equals(rule.getScheme(), data.getScheme())
                && TextUtils.equals(rule.getAuthority(), data.getAuthority())
                && TextUtils.equals(rule.getPath(), data.getPath());
    }
}
