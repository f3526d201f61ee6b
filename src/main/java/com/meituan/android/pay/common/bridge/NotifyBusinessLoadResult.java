package com.meituan.android.pay.common.bridge;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The arguments of the page's "business loaded" notice (pay.notifyBusinessLoadResult); no field of
 * it is read yet.
 */
@Keep
public class NotifyBusinessLoadResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
