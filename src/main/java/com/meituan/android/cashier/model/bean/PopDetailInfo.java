package com.meituan.android.cashier.model.bean;

import android.text.TextUtils;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The content of a cashier pop window as the server sends it: the text, the two buttons, the page
 * the confirm button opens, the dialog style and popup type, and the scene it pops in.
 */
@JsonBean
public class PopDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String detail;
    private String leftBtn;
    private String rightBtn;
    private String redirectUrl;
    private String style;
    private String popupType;
    private String popScene;

    /**
     * A dialog can be shown only with a text to show.
     */
    public static boolean isDialogValid(PopDetailInfo info) {
        return info != null && !TextUtils.isEmpty(info.detail);
    }

    /** The older function-style dialog may show this info: it has a text and a button. */
    public static boolean allowShowOldDialog(PopDetailInfo info) {
        return isDialogValid(info) && !TextUtils.isEmpty(info.rightBtn);
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getLeftBtn() {
        return leftBtn;
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getStyle() {
        return style;
    }

    public String getPopupType() {
        return popupType;
    }

    public String getPopScene() {
        return popScene;
    }

    public void setPopScene(String popScene) {
        this.popScene = popScene;
    }
}
