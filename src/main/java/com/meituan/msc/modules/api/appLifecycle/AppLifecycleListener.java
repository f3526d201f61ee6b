/*
 * Callback contract: an app id, its accepted lifecycles, and the handler.
 */
package com.meituan.msc.modules.api.appLifecycle;

import java.util.List;

public interface AppLifecycleListener {

    void onLifecycleEvent();

    List<MSCAppLifecycle> getLifecycles();

    String getAppId();

}
