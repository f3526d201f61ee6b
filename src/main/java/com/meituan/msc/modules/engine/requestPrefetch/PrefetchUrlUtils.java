/*
 * Provides static URL checks for prefetching. isAllowedUrl accepts only http or https URLs whose
 * host lies within a fixed allow-list of domains; when the caller asks for it, plain http is
 * further limited to a second, internal list. removePrefetchParam strips one reserved key from a
 * raw query string. Both lists are checked through matchesDomain.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import java.net.IDN;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class PrefetchUrlUtils {

    public static final HashSet<String> TRUSTED_DOMAINS = new HashSet<>(Arrays.asList(
            "company.example",
            "corp.example",
            "reviews.example"
    ));

    public static final HashSet<String> INTERNAL_DOMAINS = new HashSet<>(Arrays.asList(
            "st.corp.example",
            "test.corp.example"
    ));

    public static boolean isAllowedUrl(String url, boolean checkForInternal) {
        if (url == null || url.isEmpty()) {
            return false;
        }

        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            boolean httpScheme = "https".equalsIgnoreCase(scheme);
            boolean plainHttp = "http".equalsIgnoreCase(scheme);

            if (!httpScheme && !plainHttp) {
                return false;
            }

            // Rejects URLs with no authority part, with user info such as user@host, or with any
            // fragment.
            if (uri.getRawAuthority() == null || uri.getRawUserInfo() != null || uri.getFragment() != null) {
                return false;
            }

            int port = uri.getPort();
            if (httpScheme && port != -1 && port != 443) {
                return false;
            }
            if (plainHttp && port != -1 && port != 80) {
                return false;
            }

            String host = uri.getHost();
            if (host == null || host.isEmpty()) {
                return false;
            }

            // Drops one trailing dot; a host such as a.b.. still ends with a dot after this and is
            // rejected.
            if (host.endsWith(".")) {
                host = host.substring(0, host.length() - 1);
            }

            if (host.isEmpty() || host.endsWith(".")) {
                return false;
            }

            // Invalid labels make IDN.toASCII throw, which the catch below turns into false;
            // lower-casing makes the domain comparison case-insensitive.
            host = IDN.toASCII(host, IDN.USE_STD3_ASCII_RULES).toLowerCase(Locale.US);

            boolean isTrusted = matchesDomain(host, TRUSTED_DOMAINS);
            if (!isTrusted) {
                return false;
            }

            if (httpScheme) {
                return true;
            }

            // Plain http is only accepted for internal domains
            return checkForInternal && matchesDomain(host, INTERNAL_DOMAINS);

        } catch (Exception e) {
            return false;
        }
    }

    public static boolean matchesDomain(String host, Set<String> domains) {
        for (String domain : domains) {
            // Matches the domain itself or any subdomain on a dot boundary, so api.x.test matches
            // x.test but apix.test does not.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public static String removePrefetchParam(String query) {
        if (query == null || query.isEmpty()) {
            return query == null ? "" : query;
        }

        StringBuilder result = new StringBuilder(query.length());
        boolean needSeparator = false;

        // Limit -1 keeps empty pairs, so a=1&newPrefetchUrl=x& becomes a=1& with the trailing
        // empty pair intact; kept pairs are copied raw.
        String[] pairs = query.split("&", -1);
        for (String pair : pairs) {
            int eqIndex = pair.indexOf('=');
            String rawKey = eqIndex >= 0 ? pair.substring(0, eqIndex) : pair;

            String key;
            try {
                // The key is compared after URL decoding, so a percent-encoded spelling of
                // newPrefetchUrl is removed too; a key that cannot be decoded is compared as
                // written.
                key = URLDecoder.decode(rawKey, "UTF-8");
            } catch (Exception e) {
                key = rawKey;
            }

            if ("newPrefetchUrl".equals(key)) {
                continue;
            }

            if (needSeparator) {
                result.append('&');
            }
            result.append(pair);
            needSeparator = true;
        }

        return result.toString();
    }
}
