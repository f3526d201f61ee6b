// Plain stand-in for a built-in plug-in of the titans web container (the engine is not rebuilt here): it keeps the app's offline settings; no offline packages are fetched.
package com.sankuai.titans.offline.titans.adapter.plugin;

import android.app.Activity;
import android.view.View;

import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;
import com.dianping.titans.offline.OfflineInitConfig;

public class TitansOfflinePlugin implements ITitansPlugin {

    private final OfflineInitConfig config;

    public TitansOfflinePlugin(OfflineInitConfig config) {
        this.config = config;
    }

    @Override
    public IContainerLifeCycle getContainerLifeCycle() {
        return null;
    }

    @Override
    public IWebPageLifeCycle getWebPageLifeCycle() {
        return null;
    }

    @Override
    public View getDebugItem(Activity activity) {
        return null;
    }

    @Override
    public void onTitansReady(ITitansContext context) {

    }
}
