package com.meituan.android.edfu.cardscanner.netservice.entity;

/**
 * The business id a recognition request is made for.
 */
public class MetaData {
    private String businessID;

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }
}
