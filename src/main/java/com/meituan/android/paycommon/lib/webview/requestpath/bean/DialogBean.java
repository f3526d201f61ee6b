/*
 * A serializable bean that carries a dialog's title, message, button texts and close behaviour.
 */
package com.meituan.android.paycommon.lib.webview.requestpath.bean;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class DialogBean implements Serializable {

    static {
        PaladinEntry.record("de224ab2f2ad52b88c95b3cf1d1c78eb");
    }

    /**
     * A fixed ID keeps previously serialized instances readable after the class changes.
     */
    private static final long serialVersionUID = -5861637990819873789L;
    public String title;
    public String message;
    public String positiveTitle;
    public String subMsg;
    public String negativeTitle;

    /**
     * Both close flags default to false, so the dialog stays open unless the data sets them.
     */
    public boolean canceledOnTouchOutside = false; //点击空白处,是否自动关闭
    public boolean cancelable = false; //点击返回键，是否自动关闭
}
