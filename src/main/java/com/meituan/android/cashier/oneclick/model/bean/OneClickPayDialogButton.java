package com.meituan.android.cashier.oneclick.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * A button of the one-click pay guide dialog.
 */
@JsonBean
public class OneClickPayDialogButton implements Serializable {
    private static final long serialVersionUID = 1L;
}
