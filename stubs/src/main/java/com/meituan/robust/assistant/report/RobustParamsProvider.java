// Stand-in: the hot-fix patch service's client (outside code, its patch server can't be had). What the app tells it about the device and user.
package com.meituan.robust.assistant.report;

import android.content.Context;

public interface RobustParamsProvider {
    String getUUID(Context context);

    long getUserID(Context context);

    String getChannel(Context context);

    String getVersionName(Context context);
}
