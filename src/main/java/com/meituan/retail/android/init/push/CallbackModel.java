/*
 * Gson-mapped, Serializable payload for reporting a push interaction: one params list whose
 * entries carry an action code, app package name, group and message ids, phone type, push token
 * and a timestamp. MallPushReceiver builds one entry per received message and puts the model into
 * the notification intent's Bundle, which needs Serializable.
 * IPushTokenReportService.reportPushClick posts the same shape as its request body.
 */
package com.meituan.retail.android.init.push;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class CallbackModel implements Serializable {
    /**
     * 默认修复补丁类
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("params")
    public List<Params> params;

    public static class Params implements Serializable {
        /**
         * 默认修复补丁类
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 动作
         */
        @SerializedName("action")
        public int action;

        /**
         * 名称
         */
        @SerializedName("appname")
        public String appname;

        /**
         * 组ID
         */
        @SerializedName("groupid")
        public String groupid;


        /**
         * 电话类型
         */
        @SerializedName("phonetype")
        public int phonetype;

        /**
         * 推送消息
         */
        @SerializedName("pushmsgid")
        public String pushmsgid;


        /**
         * 推送令牌
         */
        @SerializedName("pushtoken")
        public String pushtoken;

        /**
         * 时间
         */
        @SerializedName("time")
        public long time;
    }
}
