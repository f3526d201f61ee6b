package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Asks the client to renew its fingerprint (soter) key at url.
 */
@JsonBean
public class UpdateSoterKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean canUpdateSoterKey;
    private String url;

    public boolean canUpdateSoterKey() {
        return canUpdateSoterKey;
    }

    public String getUrl() {
        return url;
    }
}
