/*
 * Serializable, Gson-mapped modal settings, an integer mode and a float opacity, that HornMrnModel
 * carries in its modalModel field.
 */
package com.meituan.retail.android.mrn.router;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class ModalModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("modalMode")
    public int modalMode;
    @SerializedName("modalOpacity")
    public float modalOpacity;
}
