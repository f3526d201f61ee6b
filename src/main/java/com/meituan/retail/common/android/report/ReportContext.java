/*
 * Singleton holding the current page name and channel id, read by
 * ChaoshiReporter.reportEventOnPage. setPageInfo replaces both values together, and both start as
 * empty strings. The getters return an empty string instead of null, so readers never see null
 * even if a null was stored.
 */
package com.meituan.retail.common.android.report;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ReportContext {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String channelId;
    public String pageName;

    public static ReportContext getInstance() {
        return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 4410772) ? (ReportContext) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 4410772) : Holder.instance;
    }

    public ReportContext() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 3997423)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 3997423);
            return;
        }
        this.pageName = "";
        this.channelId = "";
    }

    @NonNull
    public final String getPageName() {
        return this.pageName == null ? "" : this.pageName;
    }

    public final String getChannelId() {
        return this.channelId == null ? "" : this.channelId;
    }

    /**
     * Overwrites both fields; a null passed here is only masked by the getters.
     */
    public final void setPageInfo(@NonNull String pageName, @NonNull String channelId) {
        this.pageName = pageName;
        this.channelId = channelId;
    }

    public static final class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final ReportContext instance = new ReportContext();
    }
}
