/*
 * One share entry as Gson reads it: "type" names the target channel, and "content" is the payload
 * whose subclass ShareAction's deserializer chooses.
 */
package com.meituan.retail.elephant.initimpl.router.action.share;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("all")
public class ShareModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareChannelType {
    }

    @SerializedName("type")
    public String type;

    @SerializedName("content")
    public ShareContent shareContent;
}
