/*
 * Holds switch and size settings that Gson reads from JSON config. @Keep keeps the field names for
 * reflection. The field initializers act as defaults when a key is missing, because the no-arg
 * constructor runs.
 */
package com.meituan.android.msc.techstack.statistics;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CIPDynamicContentHornConfig$Config {//配置

    @SerializedName("enable")
    public boolean enable = true;

    @SerializedName("ratio")
    public int ratio = 1;

    //是否过滤子页面,默认打开;
    @SerializedName("enableFilterChildPage")
    public boolean enableFilterChildPage = true;

    //子页面保留数量,默认300个;
    @SerializedName("childPageReserveSize")
    public int childPageReserveSize = 300;

    //是否开启深度查找,默认true;
    @SerializedName("enableDeepFindFragment")
    public boolean enableDeepFindFragment = true;

    //是否开启数据缓存模式,默认false;
    @SerializedName("enableDataCacheMode")
    public boolean enableDataCacheMode = false;
}
