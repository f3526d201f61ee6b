// Plain stand-in for a built-in plug-in of the titans web container (the engine is not rebuilt here): when the container is ready it pulls the remote list of scripts to inject.
package com.sankuai.titans.adapter.base.observers.jsinject;

import android.app.Activity;
import android.view.View;

import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;

public class JsInjectPlugin implements ITitansPlugin {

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
        ScriptInjectManager.pullJsInjectConfig();
    }
}
