/*
 * Counts permission denials per module instance and turns the count into a result code and error
 * message, while also handing out a permission handler and a network checker built when the module
 * is created. countDenial produces the code 1 that getAuthDeniedMessage expects, so callers pass
 * the first method's result into the second.
 */
package com.meituan.msc.modules.api.msi.permission;

import com.dianping.networklog.NetworkChecker;
import com.meituan.msc.common.utils.LocationUtils2;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msi.privacy.permission.PermissionHandler;

@ModuleName(name = "PermissionModule")
public final class PermissionModule extends ModuleBase {

    /**
     * Copied into maxDenyCount when each instance is created, so setDefaultMaxDenyCount only
     * affects modules built after the call.
     */
    public static int defaultMaxDenyCount = 3;

    public int denyCount;

    public NetworkChecker networkLogger;
    public MSCPermissionHandler permissionHandler;
    public int maxDenyCount = defaultMaxDenyCount;

    public PermissionModule(MSCEngine engine) {
        super();
        permissionHandler = new MSCPermissionHandler();
        networkLogger = new NetworkChecker(engine, this);
    }

    /**
     * The counter is bumped only when hasAnyPermission is true, because && short-circuits; with a
     * limit of 3, the fourth such call is the first to return 1.
     */
    public final int countDenial(String[] permission) {
        if (LocationUtils2
                .hasAnyPermission(permission) && ++denyCount > maxDenyCount) {
            return 1;
        }
        return 0;
    }

    public static void setDefaultMaxDenyCount(int maxDenyCount) {
        PermissionModule.defaultMaxDenyCount = maxDenyCount;
    }

    public final NetworkChecker getNetworkLogger() {
        return networkLogger;
    }

    public final PermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    public final String getAuthDeniedMessage(int reason) {
        String errMsg;
        // Reason 1 is the code countDenial returns once the limit is passed; any other value gets
        // the short message.
        if (reason == 1) {
            // 系统授权被拒绝
            errMsg = "auth denied system permission has been denied more than " + maxDenyCount + " times";
        } else {
            errMsg = "auth denied ";
        }
        return errMsg;
    }

}
