package com.meituan.android.recce.views.base.rn.pkg;

import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the core package of Recce's renderer (its core views are not rebuilt): it adds no
 * view manager and no API, so a run has the app's and the plugins' ones.
 */
public class RecceCorePackage implements ReccePackage {
    @Override
    public List<RecceViewManager> registerViewManagers(RecceContext context) {
        return Collections.emptyList();
    }

    @Override
    public Map<String, RecceCustomApi> getCustomApis() {
        return Collections.emptyMap();
    }
}
