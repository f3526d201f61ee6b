/*
 * Serializable holder of two booleans, grant and sysUngrant, both set in the constructor and
 * printed by toString.
 */
package com.meituan.retail.core.android.privacy;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

/**
 * @Description 隐私权限检测返回对象
 */
public final class PrivacyPermissionCheckRet implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 是否获取授权
     */
    public boolean grant;

    public boolean sysUngrant;

    public PrivacyPermissionCheckRet(boolean grant, boolean sysUngrant){
        // PatchProxy takes objects, so each boolean is boxed as a Byte, 1 for true and 0 for
        // false; for example, grant true and sysUngrant false become {1, 0}.
        if (PatchProxy.isSupport(new Object[]{new Byte(grant?(byte)1:(byte)0), new Byte(sysUngrant?(byte)1:(byte)0)}, this, changeQuickRedirect, 4287916)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(grant?(byte)1:(byte)0), new Byte(sysUngrant?(byte)1:(byte)0)}, this, changeQuickRedirect, 4287916);
            return;
        }
        this.grant = grant;
        this.sysUngrant = sysUngrant;
    }

    /**
     * Returns the public grant field directly with no patch check, so it reflects any later write
     * to that field.
     */
    public final boolean isGranted(){
        return grant;
    }

    @Override
    public final String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11007663)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11007663);
        }
        // Example output: PrivacyPermissionCheckRet{grant=true, sysUngrant=false}.
        return "PrivacyPermissionCheckRet{" +
                "grant=" + grant +
                ", sysUngrant=" + sysUngrant +
                '}';
    }
}
