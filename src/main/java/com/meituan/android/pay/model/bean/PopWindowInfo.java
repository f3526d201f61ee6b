package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Texts of a two-button popup of a pay answer: its title and the left and right button labels.
 */
@JsonBean
public class PopWindowInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String leftButton;
    private String rightButton;

    public String getTitle() {
        return title;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public String getRightButton() {
        return rightButton;
    }
}
