package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * A button of a server-described dialog: its text and the action it asks for (none: it only
 * closes the dialog).
 */
@JsonBean
public class ActionButton implements Serializable {
    private static final long serialVersionUID = 1L;

    private String buttonText;
    private String buttonAction;

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonAction() {
        return buttonAction;
    }
}
