/*
 * Contract for any object that can render itself as a server parameter map.
 */
package com.meituan.android.pay.common.data.params;

import java.util.Map;

public interface ServerParamsSource {
    Map<String, Object> toServerParams();
}
