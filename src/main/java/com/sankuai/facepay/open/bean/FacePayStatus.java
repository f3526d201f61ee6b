package com.sankuai.facepay.open.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * Whether face pay is on for the user (onOff 0: off), the shops that take it and the help page.
 */
@JsonBean
public class FacePayStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private int onOff;
    private List<String> shopList;
    private String userFeedbackLink;

    public int getOnOff() {
        return onOff;
    }

    public List<String> getShopList() {
        return shopList;
    }

    public String getUserFeedbackLink() {
        return userFeedbackLink;
    }
}
