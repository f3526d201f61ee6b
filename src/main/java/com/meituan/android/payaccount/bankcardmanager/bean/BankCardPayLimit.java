package com.meituan.android.payaccount.bankcardmanager.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * A bank card's payment limits, one quota each (per payment, per day...).
 */
@JsonBean
public class BankCardPayLimit implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<QuotaItem> quota;

    public List<QuotaItem> getQuota() {
        return quota;
    }
}
