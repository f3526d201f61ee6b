package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Face-verify step of a pay answer; its presence asks for face verification.
 */
@JsonBean
public class VerifyTypeDetail implements Serializable {
    private static final long serialVersionUID = 1L;

}
