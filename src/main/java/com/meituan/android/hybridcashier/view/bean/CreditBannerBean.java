package com.meituan.android.hybridcashier.view.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The credit banner the hybrid cashier page asks to show (pay.showCreditBanner's "data"): its
 * style, text with the highlighted part, and the button's text and background image.
 */
@JsonBean
public class CreditBannerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String styleType;
    private String description;
    private String highlightText;
    private String buttonText;
    private String buttonBackgroundUrl;

    public String getStyleType() {
        return styleType;
    }

    public String getDescription() {
        return description;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonBackgroundUrl() {
        return buttonBackgroundUrl;
    }
}
