package com.sankuai.titans.protocol.lifecycle;

import android.app.Activity;
import android.view.View;

import com.sankuai.titans.protocol.context.ITitansContext;

/**
 * A plug-in of the web container: it hands the container its container and page lifecycles.
 */
public interface ITitansPlugin {

    IContainerLifeCycle getContainerLifeCycle();

    IWebPageLifeCycle getWebPageLifeCycle();

    /** A view for the container's debug panel, or null. */
    View getDebugItem(Activity activity);

    void onTitansReady(ITitansContext context);
}
