package com.meituan.android.pay.common.promotion.bean;

import java.io.Serializable;

/**
 * The image URLs of a payment's icon, for the usable and the unusable state.
 */
public class Icon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String enable;
    private String disable;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getDisable() {
        return disable;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }
}
