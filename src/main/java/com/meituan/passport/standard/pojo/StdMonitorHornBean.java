/*
 * Carries the monitoring sampling config that Gson deserializes from the pushed JSON. Each int is
 * a count out of 100000: StdMonitorReporter reports an event when a random draw in [0,100000)
 * falls below it, and StdMonitorHornUtils.toRatio turns the count into the reported rate. The
 * built-in defaults are set in StdMonitorHornUtils, not here. A key missing from the JSON leaves
 * its field at 0, which switches that report off.
 */
package com.meituan.passport.standard.pojo;

import com.google.gson.annotations.SerializedName;

public class StdMonitorHornBean {

    // 请求拦截接口，平台未处理/处理的抽样数/100000
    @SerializedName("passport_std_request_plugin_handle_time")
    public int stdRequestHitTime;
    /**
     * Counterpart of the handled count for requests the plugin did not handle, default 10, so
     * about 10 in 100000 such events are reported.
     */
    @SerializedName("passport_std_request_plugin_unhandle_time")
    public int stdRequestNotHitTime;
    // 接口数据体超限上报抽样数/100000
    @SerializedName("passport_std_request_oversize")
    public int stdRequestOversize;

    // 注销接口上报 抽样/100000
    @SerializedName("passport_std_logout")
    public int stdLogout;

    // 返回切面接口总体上报抽样(切面处理/注入)/100000
    @SerializedName("passport_std_response_plugin_handle_time")
    public int stdResponseHitTime;
    @SerializedName("passport_std_response_plugin_unhandle_time")
    public int stdResponseNotHitTime;

    // 是否不上报raptor
    @SerializedName("passport_std_disable_report_raptor")
    public boolean disableReportRaptor;

    @Override
    public String toString() {
        return "StdMonitorHornBean{" +
                "stdLogout=" + stdLogout +
                ", stdRequestHitTime=" + stdRequestHitTime +
                ", stdRequestNotHitTime=" + stdRequestNotHitTime +
                ", stdResponseHitTime=" + stdResponseHitTime +
                ", stdResponseNotHitTime=" + stdResponseNotHitTime +
                ", stdRequestOversize=" + stdRequestOversize +
                ", disableReportRaptor=" + disableReportRaptor +
                '}';
    }
}
