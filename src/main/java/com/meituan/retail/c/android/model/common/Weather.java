/*
 * Gson-mapped weather banner data: condition, temperature and hint texts, an icon, three colors, a
 * jump target and a style map keyed by name. Every field starts non-null, as an empty StyleText,
 * an empty string, a new ClickText or an empty HashMap. This way, when construction runs the
 * initializers, keys missing from the JSON leave usable defaults instead of null.
 */
package com.meituan.retail.c.android.model.common;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.model.style.ClickText;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Weather implements Serializable {
    public static final String SHARED_KEY_WEATHER = "shared_key_weather";
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable for as long as this value
     * is unchanged.
     */
    private static final long serialVersionUID = -844396662123980055L;
    public static ChangeQuickRedirect changeQuickRedirect;
    //文案
    @SerializedName("condition")
    public StyleText condition = new StyleText("", "");
    //温度
    @SerializedName("temperature")
    public StyleText temperature = new StyleText("", "");
    //提示语
    @SerializedName("hint")
    public StyleText hint = new StyleText("", "");
    //氛围图片
    @SerializedName("iconUrl")
    public String iconUrl = "";
    //推荐词区域背景颜色
    @SerializedName("hintBgColor")
    public String hintBgColor = "";
    //推荐词区域边框颜色
    @SerializedName("hintBgFrameColor")
    public String hintBgFrameColor = "";
    //天气、温度和推荐词中间的竖线颜色
    @SerializedName("middleVerticalLineColor")
    public String middleVerticalLineColor = "";
    //跳转链接
    @SerializedName("jump")
    public ClickText jump = new ClickText();
    //天气和推荐词的颜色样式
    @SerializedName("styleMap")
    public Map<String, Style> styleMap = new HashMap<>();

    static {
        PaladinEntry.record("edc6193cf3d8afa8ee33d94c2a217e77");
    }

}
