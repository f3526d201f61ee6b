package com.meituan.retail.c.android.report;

/** The page the home's own reports go under: the home page's id, as the page reports its views. */
public final class ReportHelper {
    private static final ReportHelper INSTANCE = new ReportHelper();
    private static final String HOME_PAGE_CID = "c_ey7o4dd";

    private ReportHelper() {
    }

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    public String getPageInfo() {
        return HOME_PAGE_CID;
    }
}
