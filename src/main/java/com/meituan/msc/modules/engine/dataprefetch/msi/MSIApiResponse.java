package com.meituan.msc.modules.engine.dataprefetch.msi;

import com.google.gson.annotations.SerializedName;

/** The JSON answer of an MSI API call: its status and, on success, its data. */
public class MSIApiResponse<T> {
    public int statusCode;
    public String statusMsg;
    @SerializedName("data")
    public T responseBody;
}
