/*
 * Matches virtual text nodes with meaningful text or hint and reports them as "NT".
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.utils.ViewInsetsHelper;
import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;
import com.meituan.android.common.weaver.interfaces.virtual.VirtualTextNode;

public final class TextVirtualNodeMatcher extends VirtualNodeMatcher {

    @Override
    public final boolean matches(BaseVirtualNode node) {
        if (!(node instanceof VirtualTextNode)) {
            return false;
        }
        VirtualTextNode view = (VirtualTextNode) node;
        CharSequence text = view.getText();
        // Unlike TextViewMatcher, the hint fallback applies whenever the text is empty, regardless
        // of mode.
        if (TextUtils.isEmpty(text)) {
            text = view.getHint();
        }
        // Uses the same rejections as TextViewMatcher: empty, at most one trimmed character,
        // container names, remote ignore list.
        return !(TextUtils.isEmpty(text) || TextUtils.getTrimmedLength(text) <= 1 || ViewInsetsHelper.containerNames.contains(text) || RemoteConfig.instance.isIgnoreText(text.toString()));

    }

    @Override
    public final String getTypeCode() {
        return "NT";
    }
}
