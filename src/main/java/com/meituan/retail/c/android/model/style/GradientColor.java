/*
 * Gson-mapped two-color gradient: a direction code from 1 to 4 plus start and end color strings.
 * isValid checks that the data can be drawn, and getOrientation maps the code to a
 * GradientDrawable.Orientation. The constructor and isValid first let PatchProxy replace their
 * body; getOrientation has no such hook.
 */
package com.meituan.retail.c.android.model.style;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class GradientColor implements Serializable {

    private static final long serialVersionUID = -7085775977055723428L;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int LEFT_RIGHT = 1;
    public static final int TOP_BOTTOM = 2;
    public static final int TL_BR = 3;
    public static final int BL_TR = 4;

    @SerializedName("direction")
    public int direction;

    @SerializedName("fromColor")
    public String fromColor;

    @SerializedName("toColor")
    public String toColor;

    static {
        PaladinEntry.record("d539b89dd4e395bbe01378a9daf5b167");
    }

    public GradientColor() {
        // If PatchProxy takes over, the empty-string defaults below are never assigned and both
        // colors stay null.
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "2f21e70d11e0f0a7efc1d07e5a6778bc", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "2f21e70d11e0f0a7efc1d07e5a6778bc");
            return;
        }
        fromColor = "";
        toColor = "";
    }

    public boolean isValid() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "f0e2218e20a1776e78582b97a19aa54b", 4611686018427387904L)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "f0e2218e20a1776e78582b97a19aa54b");
        }
        // Needs direction between 1 and 4 and both colors non-null and non-empty, so direction 5,
        // or direction 2 with a null toColor, gives false.
        return (direction >= 1 && direction <= 4) && !TextUtils.isEmpty(fromColor) && !TextUtils.isEmpty(toColor);
    }

    public GradientDrawable.Orientation getOrientation() {
        // Codes 2, 3 and 4 map to their named orientations. Code 1 and any other value, such as 0
        // from a missing direction key, fall through to LEFT_RIGHT, so this never returns null.
        switch (direction) {
            case TOP_BOTTOM:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case TL_BR:
                return GradientDrawable.Orientation.TL_BR;
            case BL_TR:
                return GradientDrawable.Orientation.BL_TR;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }
}
