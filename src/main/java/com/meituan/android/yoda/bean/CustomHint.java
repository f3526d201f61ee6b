package com.meituan.android.yoda.bean;

/** Texts the business sets for a verification page: its title, what to do, and what it is for. */
public final class CustomHint {
    public String pageTitle;
    public String operationHint;
    public String infoHint;
}
