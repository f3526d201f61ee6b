/*
 * Looks up DocPrefetchHelper implementations registered under the "doc_prefetch" key through
 * ServiceLoaderHelper and returns the first one, or null when the lookup yields none.
 */
package com.meituan.android.neohybrid.protocol.helper;

import com.meituan.android.privacy.aop.PrivacyHookHelper;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public final class DocPrefetchLoader {

    public static DocPrefetchHelper getDocPrefetchHelper() {
        final List<DocPrefetchHelper> functionList = ServiceLoaderHelper.createAll(DocPrefetchHelper.class, "doc_prefetch");
        DocPrefetchHelper helper = null;
        if (!PrivacyHookHelper.isListEmpty(functionList)) {
            helper = functionList.get(0);
        }

        return helper;
    }
}
