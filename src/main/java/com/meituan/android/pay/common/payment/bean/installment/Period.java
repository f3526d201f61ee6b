package com.meituan.android.pay.common.payment.bean.installment;

import java.io.Serializable;
import java.util.List;

/**
 * One installment choice (number of periods) with its title and content texts; one period is selected.
 */
public class Period implements Serializable {
    private static final long serialVersionUID = 1L;

    private int period;
    private String title;
    private String content;
    private boolean selected;
    private List<PeriodCoupon> coupons;

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The coupons this period brings; the first one's text stands for them. */
    public List<PeriodCoupon> getCoupons() {
        return coupons;
    }
}
