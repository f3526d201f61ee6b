/*
 * Gson-mapped notice message with display colors, inline and popup texts, a jump protocol, arrow
 * and icon addresses and a cycle type. TYPE_NORMAL, TYPE_DIALOG and TYPE_LINK (0, 1 and 2) name
 * values of the type field, and a missing type key leaves it 0, the same as TYPE_NORMAL. toString
 * builds a readable summary, but first lets PatchProxy supply the result instead.
 */
package com.meituan.retail.c.android.model.notice;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class NoticeMsg implements Serializable {

    /**
     * Static hook passed to the PatchProxy calls in toString.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 正常
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 弹窗
     */
    public static final int TYPE_DIALOG = 1;
    /**
     * 链接
     */
    public static final int TYPE_LINK = 2;
    /**
     * 消息id
     */
    @SerializedName("id")
    public String id;
    /**
     * 消息提醒类型
     */
    @SerializedName("type")
    public int type;
    /**
     * 背景色
     */
    @SerializedName("backColor")
    public String backColor;
    /**
     * 字体色
     */
    @SerializedName("fontColor")
    public String fontColor;
    /**
     * 消息内容
     */
    @SerializedName("msg")
    public String msg;
    /**
     * 消息内容
     */
    @SerializedName("popMsg")
    public String popMsg;
    /**
     * 跳转协议
     */
    @SerializedName("jumpProtocol")
    public String jumpProtocol;
    /**
     * 箭头地址
     */
    @SerializedName("arrowIconUrl")
    public String arrowIconUrl;
    /**
     * 图标地址
     */
    @SerializedName("icon")
    public String icon;
    /**
     * 消息提醒周期
     */
    @SerializedName("cycleType")
    public int cycleType;

    static {
        PaladinEntry.record("b8809781d26711a182d8b315ce74c097");
    }

    @Override
    public String toString() {
        // When PatchProxy.isSupport reports a replacement for this method, its accessDispatch
        // result is returned and the field-based string below is skipped.
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "99b48fa991c1612029c348708030b748", 4611686018427387904L)) {
            return (String) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "99b48fa991c1612029c348708030b748");
        }
        // Covers id, type (labelled msgType), both colors, msg, popMsg and jumpProtocol. A null
        // string prints as the word null inside the quotes, so a null id gives id='null'.
        return "NoticeMsg{" +
                "id='" + id + '\'' +
                ", msgType=" + type +
                ", backColor='" + backColor + '\'' +
                ", fontColor='" + fontColor + '\'' +
                ", msg='" + msg + '\'' +
                ", popMsg='" + popMsg + '\'' +
                ", jumpProtocol='" + jumpProtocol + '\'' +
                '}';
    }
}
