/*
 * Gson model of the group A/B response body; the loader reads only tasks and never reads isolate.
 */
package com.meituan.retail.c.android.init.abtest.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public final class ABTestData {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("isolate")
    public boolean isolate;
    @SerializedName("tasks")
    public List<ABTestTask> tasks;
}
