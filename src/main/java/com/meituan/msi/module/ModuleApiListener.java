/*
 * Hook that passes an ApiDispatcher to a module.
 */
package com.meituan.msi.module;

import com.meituan.msi.api.ApiDispatcher;

public interface ModuleApiListener {
    void attachApi(ApiDispatcher apiDispatcher);
}
