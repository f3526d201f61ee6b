/*
 * Handles MSI navigation launches through the engine's ContainerLauncher: the ErrorInfo's code
 * decides between a plain start and a start for result, whose outcome is logged and passed to an
 * optional callback. A missing launcher is reported through CallbackHost.reportUnavailable and
 * nothing is launched.
 */
package com.meituan.msc.modules.api.msi;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.container.ContainerLauncher;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.bean.ErrorInfo;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.context.INavActivity;

public final class NavActivityContext implements INavActivity {
    public final CallbackHost apisManager;

    public NavActivityContext(CallbackHost apisManager) {
        this.apisManager = apisManager;
    }

    @Override
    public final void startActivityForResult(Intent intent, ErrorInfo twoTuple, @Nullable ActivityResultCallback callback) {
        ContainerLauncher containerLauncher = this.apisManager.engine.getService(ContainerLauncher.class);
        if (containerLauncher == null) {
            this.apisManager.reportUnavailable("INavActivity startActivityForResult");
        } else if (twoTuple.code == -1) {
            containerLauncher.startActivity(intent);
        } else {
            // Other codes launch with the fixed request code 113 and pass the ErrorInfo through to
            // the launcher.
            containerLauncher.startForResult(intent, 113, twoTuple, new ContainerLauncher.ResultCallback() {
                @Override
                public final void onResult(int resultCode, Intent data) {
                    MSCLogger.info("MsiApisManager", "INavActivity startActivityForResult onActivityResult", Integer.valueOf(resultCode), CallbackHost.describeIntent(NavActivityContext.this.apisManager, data));
                    // Here the callback may be null, unlike in ActivityResultForwarder, so each
                    // path checks it after logging.
                    if (callback != null) {
                        callback.onResult(resultCode, data);
                    }
                }

                @Override
                public final void onFail(int errorCode, String message) {
                    MSCLogger.info("MsiApisManager", "INavActivity startActivityForResult onFail", Integer.valueOf(errorCode), message);
                    if (callback != null) {
                        callback.onFail(errorCode, message);
                    }
                }
            });
        }
    }
}
