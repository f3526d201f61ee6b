package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * A third-party pay channel offered when the user is asked to stay.
 */
@JsonBean
public class ThirdPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
