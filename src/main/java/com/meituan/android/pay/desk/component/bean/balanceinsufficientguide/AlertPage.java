/*
 * Holds the text of a two-button alert: the tip shown and the labels of its left and right
 * buttons.
 */
package com.meituan.android.pay.desk.component.bean.balanceinsufficientguide;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Two-button alert of a pay answer (for example the card-update alert).
 */
@JsonBean
public class AlertPage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With no setters, each text stays null unless it is filled when the object is built.
     */
    private String pageTip;
    private String leftButton;
    private String rightButton;

    public String getPageTip() {
        return pageTip;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public String getRightButton() {
        return rightButton;
    }
}
