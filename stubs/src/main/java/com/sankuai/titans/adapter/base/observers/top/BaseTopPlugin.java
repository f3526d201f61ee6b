// Plain stand-in for a built-in plug-in of the titans web container (the engine is not rebuilt here): it hears no events here.
package com.sankuai.titans.adapter.base.observers.top;

import android.app.Activity;
import android.view.View;

import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;

public class BaseTopPlugin implements ITitansPlugin {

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
