package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Points-deduction alert of a pay answer; ruleContentUrl opens its rules.
 */
@JsonBean
public class PointDeductAlert implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ruleContentUrl;

    public String getRuleContentUrl() {
        return ruleContentUrl;
    }
}
