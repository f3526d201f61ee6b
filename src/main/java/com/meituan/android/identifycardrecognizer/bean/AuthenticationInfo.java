/*
 * Serializable holder for a real-name authentication response. It holds a custom color object read
 * from the JSON key viewVo, an int authentication flag, and an identity card record. Each field
 * has a plain getter and setter with no checks, and IdentityCardInfo supplies the nested card
 * data.
 */
package com.meituan.android.identifycardrecognizer.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class AuthenticationInfo implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7188149166662592127L;

    static {
        PaladinResources.register("d324e274912b4503676321fe17103251");
    }

    @SerializedName("viewVo")
    private CustomColorInfo customColorInfo;
    /**
     * 实名认证标识
     */
    private int isAuthenticated;
    /**
     * 身份证信息
     */
    private IdentityCardInfo identityCardInfo;

    public CustomColorInfo getCustomColorInfo() {
        return customColorInfo;
    }

    public void setCustomColorInfo(CustomColorInfo customColorInfo) {
        this.customColorInfo = customColorInfo;
    }

    /**
     * Reads 0 when the JSON omits the flag, since an int field cannot be null.
     */
    public int getIsAuthenticated() {
        return isAuthenticated;
    }

    public void setIsAuthenticated(int isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public IdentityCardInfo getIdentityCardInfo() {
        return identityCardInfo;
    }

    public void setIdentityCardInfo(IdentityCardInfo identityCardInfo) {
        this.identityCardInfo = identityCardInfo;
    }
}
