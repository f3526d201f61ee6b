package com.meituan.msc.lib.interfaces;

import java.util.Map;

/**
 * Supplies a business's own parameters for an app's prefetch request; registered through
 * ServiceLoader under the app's id.
 */
public interface BusinessParamsProvider {
    Map<String, String> getBusinessBodyParams();

    Map<String, String> getBusinessUrlParams();
}
