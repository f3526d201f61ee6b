/*
 * Supplies a render type string, which may be null.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.Nullable;

public interface RenderTypeProvider {

    @Nullable
    String getRenderType();
}
