/*
 * Registers the mock feature. It supplies no container hook, a new page hook on each call, and a
 * debug switch bound to the shared mock flag.
 */
package com.sankuai.titans.proxy.appmock;

import android.app.Activity;
import android.view.View;

import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;
import com.sankuai.titans.protocol.lifecycle.annotation.TitansPlugin;
import com.sankuai.titans.proxy.DebugSwitch;

@TitansPlugin(name = "AppMockPlugin"
        , version = "20.8.5"
        , events = {
})
public class AppMockPlugin implements ITitansPlugin {

    @Override
    public IContainerLifeCycle getContainerLifeCycle() {
        // No container lifecycle is provided for this feature.
        return null;
    }

    @Override
    public IWebPageLifeCycle getWebPageLifeCycle() {
        return new AppMockPageLifeCycle();
    }

    @Override
    public View getDebugItem(Activity activity) {
        DebugSwitch appMockSwitch = new DebugSwitch(activity);

        // Initialised from the current flag so the switch and the flag start equal.
        appMockSwitch.changeSwitch(AppMockManager.getInstance().enable());
        appMockSwitch.setTitle("AppMock调试");
        appMockSwitch.setSwitchListener(new DebugSwitch.OnSwitchListener() {
            @Override
            public void onSwitch(boolean enable) {
                // Flips the manager's flag from its current value rather than reading the
                // argument. The switch flips its own state on the same tap, so both move together
                // as long as they started equal.
                AppMockManager.getInstance().setEnable(!AppMockManager.getInstance().enable());
            }
        });
        return appMockSwitch;
    }

    @Override
    public void onTitansReady(ITitansContext context) {

    }
}
