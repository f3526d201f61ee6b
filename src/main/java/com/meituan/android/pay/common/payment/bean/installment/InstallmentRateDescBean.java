package com.meituan.android.pay.common.payment.bean.installment;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * The installment details a payment offers: a title, a text, the table's three column titles and
 * its rows.
 */
@JsonBean
public class InstallmentRateDescBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private List<String> tableTitle;
    private List<InstallmentDescTable> tableList;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getTableTitle() {
        return tableTitle;
    }

    public List<InstallmentDescTable> getTableList() {
        return tableList;
    }
}
