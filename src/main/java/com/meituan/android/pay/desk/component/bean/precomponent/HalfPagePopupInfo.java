package com.meituan.android.pay.desk.component.bean.precomponent;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The popup a half-page prompt may show; its fields are read by the page that shows it.
 */
@JsonBean
public class HalfPagePopupInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
