package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * What the retain dialog's close button says and does.
 */
@JsonBean
public class RetainDisplayCloseInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
