package com.dianping.live.init;

import android.content.Context;

/** The host app's name, icon and link scheme, as the live pages show them. */
public interface AppInfoProvider {

    String getAppIcon(Context context);

    String getAppName(Context context);

    String getAppScheme();
}
