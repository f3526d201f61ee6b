package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Set-password step of a pay answer. showAlready is set on the client once the step has been shown,
 * so it is not offered twice.
 */
@JsonBean
public class SetPasswordProcessInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String guideTitle;
    private boolean showAlready;

    public String getGuideTitle() {
        return guideTitle;
    }

    public boolean isShowAlready() {
        return showAlready;
    }

    public void setShowAlready(boolean showAlready) {
        this.showAlready = showAlready;
    }
}
