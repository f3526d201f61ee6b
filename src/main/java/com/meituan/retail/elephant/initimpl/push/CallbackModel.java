/*
 * Holds the body of a push callback report. Gson maps each field to the JSON key of the same name.
 * Being Serializable lets the model travel in an Intent Bundle from MallPushReceiver to
 * NotificationBroadcastReceiver.
 */
package com.meituan.retail.elephant.initimpl.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CallbackModel implements Serializable {
    /**
     * The report is a list, but MallPushReceiver fills it with exactly one entry per tapped
     * notification.
     */
    @SerializedName("params")
    public List<Params> params;

    public static class Params implements Serializable {
        /**
         * 1--手机到达 2--手机点击
         */
        @SerializedName("action")
        public int action;
        @SerializedName("appname")
        public String appname;
        @SerializedName("groupid")
        public String groupid;
        @SerializedName("phonetype")
        public int phonetype;
        @SerializedName("pushmsgid")
        public String pushmsgid;
        @SerializedName("pushtoken")
        public String pushtoken;
        @SerializedName("time")
        public long time;
    }
}
