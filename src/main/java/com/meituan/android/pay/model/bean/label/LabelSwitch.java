/*
 * Serializable holder for a label switch's selection state, stored as an int.
 */
package com.meituan.android.pay.model.bean.label;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 标签开关
 */
@JsonBean
public class LabelSwitch implements Serializable {

    static {
        PaladinResources.record("2c0e7f493eebf1b58f123d6e644d6f6f");
    }

    private static final long serialVersionUID = -701385423140365079L;

    /**
     * Plain int with default 0; no set of allowed values is enforced here.
     */
    private int check; // 标签开关选择状态

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
