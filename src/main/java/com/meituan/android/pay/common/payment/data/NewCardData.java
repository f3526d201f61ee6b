/*
 * Data holder for the new-card entry's display name. The name is null when the parsed data leaves
 * it out.
 */
package com.meituan.android.pay.common.payment.data;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * The pay-with-a-new-card entry of the cash desk.
 */
@JsonBean
public class NewCardData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
