/*
 * Gives a host name a numeric category from host lists in the NetMonitorConfig singleton: 4 for
 * config hosts, 2 for image hosts, 3 for file hosts, 1 for other hosts, and -1 for empty or
 * blacklisted hosts.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;

import java.util.Set;

public final class CategoryUtil {

    public static int classify(String host) {
        if (TextUtils.isEmpty(host)) return -1;
        // Checks run in this order, so a host on several lists takes the first match; e.g. a host
        // in both the conf and img lists gets 4.
        if      (Tag.CONF.matches(host))  return 4;
        else if (Tag.IMG .matches(host))  return 2;
        else if (Tag.FILE.matches(host))  return 3;
        else {
            // The blacklist applies only to hosts on none of the three lists; a null blacklist
            // blocks nothing.
            Set<String> apiHostBlackList = NetMonitorConfig.getInstance().getApiHostBlackList();
            if (apiHostBlackList == null || !apiHostBlackList.contains(host)) return 1;
            else return -1;
        }
    }

    /**
     * Each constant tests membership in its own host list, read again from the config on every
     * call.
     */
    public enum Tag {

        CONF("conf") {
            @Override
            public final boolean matches(String host) {
                // A null list means no host matches this tag.
                return NetMonitorConfig.getInstance().getConfHostList() != null
                        && NetMonitorConfig.getInstance().getConfHostList().contains(host);
            }
        },

        IMG("img") {
            @Override
            public final boolean matches(String host) {
                return NetMonitorConfig.getInstance().getImgHostList() != null
                        && NetMonitorConfig.getInstance().getImgHostList().contains(host);
            }
        },

        FILE("file") {
            @Override
            public final boolean matches(String host) {
                return NetMonitorConfig.getInstance().getFileHostList() != null
                        && NetMonitorConfig.getInstance().getFileHostList().contains(host);
            }
        },;

        public abstract boolean matches(String host);

        private final String key;

        Tag(String key) {
            this.key = key.toLowerCase();
        }
    }
}
