package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Another way to verify the pay that the cash desk offers, when present.
 */
@JsonBean
public class OtherVerifyType implements Serializable {
    private static final long serialVersionUID = 1L;

}
