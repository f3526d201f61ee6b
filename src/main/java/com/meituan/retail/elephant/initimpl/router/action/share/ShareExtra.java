package com.meituan.retail.elephant.initimpl.router.action.share;

/** What a share route adds to the first channel's data: where the shared page starts and who shares. */
public class ShareExtra {
    public String startPage;
    public String shareBusiness;
    public String utmSource;
    public String activityEnv;
    public String platformType;
}
