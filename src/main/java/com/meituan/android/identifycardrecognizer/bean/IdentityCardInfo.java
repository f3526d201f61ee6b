/*
 * Serializable holder for one identity card field, the user name, with a getter and setter. Having
 * no @SerializedName, it maps from JSON by field name and stays null when absent.
 */
package com.meituan.android.identifycardrecognizer.bean;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 身份证信息
 */
@JsonBean
public class IdentityCardInfo implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7853433978269613393L;

    static {
        PaladinResources.register("e7c49be5b653fd3cb9a96591ec1233aa");
    }

    /**
     * 用户姓名
     */
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
