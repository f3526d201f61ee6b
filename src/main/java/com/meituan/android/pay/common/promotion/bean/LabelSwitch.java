package com.meituan.android.pay.common.promotion.bean;

import java.io.Serializable;

/**
 * The switch of a discount label the user can turn on or off; check holds its state as the server
 * sends it (1 is on; other values are states such as off or not switchable).
 */
public class LabelSwitch implements Serializable {
    private static final long serialVersionUID = 1L;

    private int check;

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
