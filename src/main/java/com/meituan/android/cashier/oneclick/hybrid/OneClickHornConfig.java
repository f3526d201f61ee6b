package com.meituan.android.cashier.oneclick.hybrid;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The one-click pay modal's remote config.
 */
@JsonBean
public class OneClickHornConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
