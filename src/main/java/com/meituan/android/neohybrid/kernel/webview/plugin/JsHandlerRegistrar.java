/*
 * Registers the OpenPage class with the Titans JS handler factory under the method name
 * neohybrid.openPage when the lifecycle reports ready.
 */
package com.meituan.android.neohybrid.kernel.webview.plugin;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.android.neohybrid.kernel.webview.bridge.OpenPage;
import com.meituan.android.neohybrid.protocol.lifecycle.DefaultLifecycleListener;

public final class JsHandlerRegistrar extends DefaultLifecycleListener {

    @Override
    public final void onReady() {
        JsHandlerFactory.registerJsHandler("neohybrid.openPage", "mXVxUUC3VOC4jCdTpUTtWpcAtjcwJFEh3pLmHNWQOFLj/DS8XP8Tt6Cv8YHmx4PctvaNJC3gDs6y4mrioG6z7Q==", OpenPage.class);
    }

}
