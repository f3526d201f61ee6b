package com.meituan.android.identifycardrecognizer.bean;

import java.io.Serializable;

/**
 * The colours the server chooses for the ID-card recognition pages (AuthenticationInfo's
 * "viewVo"): the common accent colour and the colours of the correct and faulty demo pictures, as
 * colour strings such as "#FF6633".
 */
public class CustomColorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String commonColor;
    private String demoCheckedColor;
    private String demoFaultColor;

    public String getCommonColor() {
        return commonColor;
    }

    public String getDemoCheckedColor() {
        return demoCheckedColor;
    }

    public String getDemoFaultColor() {
        return demoFaultColor;
    }
}
