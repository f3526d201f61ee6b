/*
 * Sorts a host string by trying patterns in turn: IPv4, then IPv6 only when a colon is present,
 * then a DNS host name. A null, empty or otherwise unmatched string is INVALID.
 */
package com.sankuai.meituan.kernel.net.probe.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Tells an IPv4 literal, an IPv6 literal and a host name apart.
 */
public final class HostUtils {

    public enum HOST_TYPE {
        IPv4, IPv6, HOST, INVALID
    }

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:.]+(%\\w+)?$");
    /**
     * At most 253 characters in all, labels of 1 to 63 letters, digits or inner hyphens, and an
     * optional trailing dot.
     */
    private static final Pattern HOST = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*\\.?$");

    private HostUtils() {
    }

    public static HOST_TYPE getHostType(String host) {
        if (TextUtils.isEmpty(host)) {
            return HOST_TYPE.INVALID;
        }
        if (IPV4.matcher(host).matches()) {
            return HOST_TYPE.IPv4;
        }
        if (host.indexOf(':') >= 0 && IPV6.matcher(host).matches()) {
            return HOST_TYPE.IPv6;
        }
        return HOST.matcher(host).matches() ? HOST_TYPE.HOST : HOST_TYPE.INVALID;
    }
}
