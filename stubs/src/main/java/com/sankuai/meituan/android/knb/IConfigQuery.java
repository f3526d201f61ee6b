// Plain stand-in for the KNB engine's hook (not rebuilt here) that lets the app add parameters to the engine's remote-config query.
package com.sankuai.meituan.android.knb;

import java.util.Map;

public abstract class IConfigQuery {

    public abstract Map<String, Object> makePullConfigQuery(Map<String, Object> query);
}
