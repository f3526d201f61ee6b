/*
 * Matches visible TextViews that carry meaningful text and reports them as "T". Depending on the
 * page mode, the text is taken from the view's text or from its hint.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.impl.utils.ViewInsetsHelper;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

public final class TextViewMatcher extends ViewMatcher {

    @Override
    public final boolean matches(View view, @Nullable PagePathHelper pagePathHelper) {
        if (!(view instanceof TextView)) {
            return false;
        }
        TextView textView = (TextView) view;
        // Hidden views and views tagged "_invalidView" never match.
        if (FFPUtils.isViewVisible(textView) && !"_invalidView".equals(textView.getTag())) {
            CharSequence content;
            // 模式 1 下，文本为空时使用 hint
            if (pagePathHelper != null && pagePathHelper.getMode() == 1) {
                content = textView.getText();
                CharSequence hint = textView.getHint();
                if (hint != null && TextUtils.isEmpty(content)) {
                    content = hint;
                }
            } else {
                content = textView.getText();
            }
            // Rejects empty content, content with at most one character after trimming (" a "
            // trims to 1, "ab" passes), container names, and text on the remote ignore list.
            if (!(TextUtils.isEmpty(content) || TextUtils.getTrimmedLength(content) <= 1 || ViewInsetsHelper.containerNames.contains(content)) && !RemoteConfig.instance.isIgnoreText(content.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getTypeCode() {
        return "T";
    }

    @Override
    @Nullable
    public final String typeCodeFor(View view) {
        if (view instanceof TextView) {
            return "T";
        }
        return null;
    }
}
