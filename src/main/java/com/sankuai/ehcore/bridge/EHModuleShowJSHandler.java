/*
 * Handles a JS bridge call that shows the skeleton for the host page's context, replying with
 * success if SkeletonPlugin has an environment for that context.
 */
package com.sankuai.ehcore.bridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.eh.component.service.tools.Logger2;
import com.sankuai.eh.plugins.skeleton.SkeletonPlugin;

public class EHModuleShowJSHandler extends BaseJsHandler {
    @Override
    public void exec() {
        Logger2.log("eh.show调起——module");
        if (SkeletonPlugin.getEnvironment(jsHost().getContext()) != null) {
            SkeletonPlugin.show(jsHost().getContext());
            jsCallback();
        } else {
            // With no environment the skeleton is not shown and the page gets error code 30009.
            jsCallbackError(30009, "no eh environment!");
        }
    }
}
