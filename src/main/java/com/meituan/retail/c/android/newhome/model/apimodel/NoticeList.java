package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.common.NoticeMember;
import com.meituan.retail.c.android.model.common.Weather;

import java.io.Serializable;

/**
 * One notice of the home page's notice strip. type 1 shows popmsg in a dialog when tapped, type 2
 * opens jumpProtocol; other types only show msg. A notice may carry weather or member data in place
 * of a plain message.
 */
public class NoticeList implements Serializable {

    @SerializedName("type")
    private int type;

    @SerializedName("msg")
    private String msg;

    @SerializedName("popmsg")
    private String popmsg;

    @SerializedName("icon")
    private String icon;

    @SerializedName("jumpProtocol")
    private String jumpProtocol;

    @SerializedName("arrowIconUrl")
    private String arrowIconUrl;

    @SerializedName("fontColor")
    private String fontColor;

    @SerializedName("backColor")
    private String backColor;

    @SerializedName("weatherData")
    public Weather weatherData;

    @SerializedName("memberData")
    public NoticeMember memberData;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getPopmsg() {
        return popmsg;
    }

    public String getIcon() {
        return icon;
    }

    public String getJumpProtocol() {
        return jumpProtocol;
    }

    public String getArrowIconUrl() {
        return arrowIconUrl;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBackColor() {
        return backColor;
    }
}
