package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The help of a bank field: the plain help dialog's title, text and picture, or, when the field
 * has an extension, the dialog with buttons that the extension describes.
 */
@JsonBean
public class Help implements Serializable {
    private static final long serialVersionUID = 1L;

    private String helpTitle;
    private String helpText;
    private String helpImgUrl;
    private FactorExtend factorExtend;

    @JsonBean
    public static class FactorExtend implements Serializable {
        private static final long serialVersionUID = 1L;

        private DisplayDialog displayDialog;

        public DisplayDialog getDisplayDialog() {
            return displayDialog;
        }
    }

    public String getHelpTitle() {
        return helpTitle;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getHelpImgUrl() {
        return helpImgUrl;
    }

    public FactorExtend getFactorExtend() {
        return factorExtend;
    }
}
