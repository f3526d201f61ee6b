/*
 * Gson model for the data part of an AB test reply: an isolate flag and the list of experiment
 * tasks, each an AbTestItem.
 */
package com.meituan.retail.c.android.model.abtest;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public final class AbTestData {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("isolate")
    public boolean isolate;
    @SerializedName("tasks")
    public List<AbTestItem> tasks;

}
