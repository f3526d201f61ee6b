package com.meituan.android.recce.views.base.rn.pkg;

import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;

import java.util.List;
import java.util.Map;

/** What a business or the core hands a Recce run: its view managers and its bridge APIs by name. */
public interface ReccePackage {
    List<RecceViewManager> registerViewManagers(RecceContext context);

    Map<String, RecceCustomApi> getCustomApis();
}
