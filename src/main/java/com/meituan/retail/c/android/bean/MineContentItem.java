/*
 * A named category with its serviceList of MyServiceInfo entries; MineContentModule holds one of
 * these for each of its order, service and assets modules.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "orderModule": [
 * "serviceModule": [
 * "serviceList": [{
 */
public class MineContentItem implements Serializable{
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("categoryName")
    public String categoryName;
    @SerializedName("serviceList")
    public ArrayList<MyServiceInfo> myServiceInfoList;
}
