/*
 * Callback that receives a named event with a map of parameters.
 */
package com.meituan.msc.modules.container;

import java.util.Map;

public interface EventListener2 {
    void onEvent(String name, Map<String, Object> params);
}
