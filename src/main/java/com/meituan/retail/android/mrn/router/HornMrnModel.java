/*
 * Holds one Gson-mapped routing entry: entry, component and skeleton names, an enable flag, an
 * inclusive version-code window, a minimum version string and optional modal settings in a
 * ModalModel. Callers test an entry against a running version code with isInVersionRange, which
 * passes only for enabled entries.
 */
package com.meituan.retail.android.mrn.router;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class HornMrnModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("componentName")
    public String componentName;
    @SerializedName("enable")
    public boolean enable;
    @SerializedName("entryName")
    public String entryName;
    @SerializedName("highVersionCode")
    public int highVersionCode;
    @SerializedName("lowVersionCode")
    public int lowVersionCode;
    @SerializedName("minVersion")
    public String minVersion;
    @SerializedName("modal")
    public boolean modal;
    @SerializedName("modalModel")
    public ModalModel modalModel;
    @SerializedName("skeletonName")
    public String skeletonName;

    public HornMrnModel() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // If a patch redirect is registered for this method, it builds the object instead and the
        // defaults below are not applied.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6348185)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6348185);
            return;
        }
        // Gson uses a no-argument constructor when one exists, so fields missing from the JSON
        // keep these defaults: disabled, empty strings, and both version bounds at 0.
        this.enable = false;
        this.entryName = "";
        this.componentName = "";
        this.skeletonName = "";
        this.minVersion = "";
    }

    public final boolean isInVersionRange(int versionCode) {
        Object[] objArr = {new Integer(versionCode)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8949368)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8949368)).booleanValue();
        }
        // Both bounds are inclusive: with low 100 and high 200, codes 100, 150 and 200 pass while
        // 99 and 201 fail. A disabled entry fails for every code.
        return this.enable && versionCode >= this.lowVersionCode && versionCode <= this.highVersionCode;
    }

    @Override
    public final String toString() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13275308)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13275308);
        }
        // minVersion, modal and modalModel are left out of this text.
        return "HornMrnModel{lowVersionCode=" + this.lowVersionCode + ", highVersionCode=" + this.highVersionCode + ", enable=" + this.enable + ", entryName='" + this.entryName + "', componentName='" + this.componentName + "', skeletonName='" + this.skeletonName + '\'' + '}';
    }
}
