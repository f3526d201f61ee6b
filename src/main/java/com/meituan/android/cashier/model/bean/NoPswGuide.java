package com.meituan.android.cashier.model.bean;

import android.text.TextUtils;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The offer to turn on password-free pay: its title, text, button and the data the button sends
 * (encoded launch parameters).
 */
@JsonBean
public class NoPswGuide implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String buttonText;
    private String data;

    /** The offer can be shown: it has a title and a button. */
    public static boolean isValid(NoPswGuide guide) {
        return guide != null && !TextUtils.isEmpty(guide.title) && !TextUtils.isEmpty(guide.buttonText);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getData() {
        return data;
    }
}
