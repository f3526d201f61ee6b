/*
 * Gson model holding one line of tip text from the "text" key. toString wraps it as
 * PoiTip{text='...'}, printing 'null' when the text is unset, and PoiLocation nests this output in
 * its own toString.
 */
package com.meituan.retail.c.android.poi.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class PoiTip implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final long serialVersionUID = 1;
    @SerializedName("text")
    public String text;

    public PoiTip() {
    }

    @Override
    public final String toString() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, this, redirect, 4733763) ? (String) PatchProxy.accessDispatch(objArr, this, redirect, 4733763) : "PoiTip{text='" + this.text + "'}";
    }
}
