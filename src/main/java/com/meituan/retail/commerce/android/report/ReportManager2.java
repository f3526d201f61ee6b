package com.meituan.retail.commerce.android.report;

import java.util.HashMap;
import java.util.Map;

/**
 * The order pages' event reporter: values are gathered with put/addParam and go with the next
 * event sent (click, view, order...), which then starts an empty set. Events go to ReportUtils.
 */
public class ReportManager2 {
    private final Map<String, Object> values = new HashMap<>();

    /** One reporter a page: each page gathers its own values. */
    public static ReportManager2 getInstance() {
        return new ReportManager2();
    }

    public ReportManager2 put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public ReportManager2 addParam(String key, Object value) {
        return put(key, value);
    }

    private Map<String, Object> take() {
        Map<String, Object> sent = new HashMap<>(values);
        values.clear();
        return sent;
    }

    public void report(String bid) {
        ReportUtils.report(bid, take());
    }

    public void order(String bid) {
        ReportUtils.reportEvent(bid, take());
    }

    public void reportEvent(String bid) {
        order(bid);
    }

    public void reportClick(String bid) {
        ReportUtils.reportClick(bid, take());
    }

    public void click(String bid) {
        reportClick(bid);
    }

    public void clickWithParams(String bid) {
        reportClick(bid);
    }

    public void reportButtonClick(String bid) {
        reportClick(bid);
    }

    /** A click reported under another page's cid. */
    public void reportInPage(String cid, String bid) {
        Map<String, Object> sent = take();
        sent.put("cid", cid);
        ReportUtils.reportClick(bid, sent);
    }

    public void reportView(String bid) {
        ReportUtils.reportView(bid, take());
    }

    public void view(String bid) {
        reportView(bid);
    }

    public void viewWithParams(String bid) {
        reportView(bid);
    }
}
