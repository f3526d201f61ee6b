package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Guide to turn on password-free pay, offered after a pay when present.
 */
@JsonBean
public class NoPasswordGuide implements Serializable {
    private static final long serialVersionUID = 1L;

}
