package com.meituan.msc.modules.api.msi.permission;

import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;

import java.util.Objects;

/**
 * Permission-denial check of a PermissionModule, bound to its engine. (The shrinker had folded it
 * into com.dianping.networklog.NetworkChecker.)
 */
public final class PermissionDenialChecker {
    public final MSCEngine engine;
    public final PermissionModule module;

    public PermissionDenialChecker(MSCEngine engine, PermissionModule module) {
        this.engine = engine;
        this.module = module;
    }

    /**
     * Returns true only when countDenial is exactly 1, after appending the denial message to
     * errorTips.
     */
    public final boolean checkPermissionDenied(String[] permissions, StringBuilder errorTips) {
        if (permissions == null || permissions.length <= 0 || this.module == null) {
            return false;
        }
        int countDenial = this.module.countDenial(permissions);
        if (countDenial == 1) {
            errorTips.append(this.module.getAuthDeniedMessage(countDenial));
            return true;
        }
        IContainer container = this.engine.getContainerManager().getTopContainer();
        if (container != null) {
            container.getActivity();
            Objects.requireNonNull(this.module);
        }
        return false;
    }
}
