/*
 * Matches only virtual image nodes whose background is non-null and reports them under type code
 * "NI". Every other node type is rejected.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;
import com.meituan.android.common.weaver.interfaces.virtual.VirtualImageNode;

public final class NativeVirtualNodeMatcher extends VirtualNodeMatcher {


    @Override
    public final boolean matches(BaseVirtualNode node) {
        if (!(node instanceof VirtualImageNode)) {
            return false;
        }
        return ((VirtualImageNode) node).getBackground() != null;
    }

    @Override
    public final String getTypeCode() {
        return "NI";
    }
}
