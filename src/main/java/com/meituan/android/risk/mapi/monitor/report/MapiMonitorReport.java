/*
 * Adapts MonitorServiceBase for this module. It takes the union id from NVGlobal and derives each
 * report's command from the host and path of the reported URL.
 */
package com.meituan.android.risk.mapi.monitor.report;

import android.content.Context;

import com.dianping.monitor.impl.MonitorServiceBase;
import com.dianping.nvnetwork.NVGlobal;

import java.net.MalformedURLException;
import java.net.URL;

public final class MapiMonitorReport extends MonitorServiceBase {
    public MapiMonitorReport(Context context, int i) {
        super(context, i);
    }

    @Override
    public final String getUnionid() {
        return NVGlobal.unionid();
    }

    @Override
    public final String getCommand(String urlString) {
        // A malformed URL leaves the command empty. Otherwise the scheme, port and query are
        // dropped, so host h with path /x/y gives h/x/y.
        String command = "";
        try {
            URL url = new URL(urlString);
            command = url.getHost() + url.getPath();
            return command;
        } catch (MalformedURLException unused) {
            return command;
        }
    }
}
