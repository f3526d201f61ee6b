package com.meituan.android.yoda.model.pageinfo;

/**
 * What a verification view reports about the page it sits on: the event id, confirm type,
 * request, action, page id and key, and how long the page has been shown.
 */
public interface PageInfo {
    PageInfo setBid(String bid);

    String getBid();

    PageInfo setConfirmType(int type);

    int getConfirmType();

    PageInfo setRequestCode(String requestCode);

    String getRequestCode();

    long getPageDuration();

    PageInfo setAction(String action);

    String getAction();

    PageInfo setPageCid(String cid);

    String getPageCid();

    PageInfo setPageInfoKey(String pageInfoKey);

    String getPageInfoKey();
}
