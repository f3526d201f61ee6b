package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Guide shown when a pay fails, when present.
 */
@JsonBean
public class PayErrorGuide implements Serializable {
    private static final long serialVersionUID = 1L;

}
