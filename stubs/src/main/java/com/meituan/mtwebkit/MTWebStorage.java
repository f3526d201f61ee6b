// Plain stand-in for the web kernel's web storage API (the mtwebkit kernel is not rebuilt here), as android.webkit.WebStorage has it.
package com.meituan.mtwebkit;

import java.util.Map;

public abstract class MTWebStorage {

    public abstract void getOrigins(MTValueCallback<Map> callback);

    public abstract void getUsageForOrigin(String origin, MTValueCallback<Long> callback);

    public abstract void getQuotaForOrigin(String origin, MTValueCallback<Long> callback);

    public abstract void setQuotaForOrigin(String origin, long quota);

    public abstract void deleteOrigin(String origin);

    public abstract void deleteAllData();
}
