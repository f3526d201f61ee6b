/*
 * Gson bean with two strings for a loading display, its style and its text, both null when absent
 * in JSON. HalfPagePromptInfo holds it under "no_need_verify_toast".
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class HalfPageNoNeedVerifyToast implements Serializable {
    private static final long serialVersionUID = -6776478380676285263L;

    /**
     * Kept as a raw string; this class does not check it against any set of styles.
     */
    @SerializedName("loading_display_style")
    private String loadingDisplayStyle;

    @SerializedName("loading_text")
    private String loadingText;

    public String getLoadingDisplayStyle() {
        return loadingDisplayStyle;
    }

    public void setLoadingDisplayStyle(String loadingDisplayStyle) {
        this.loadingDisplayStyle = loadingDisplayStyle;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }
}
