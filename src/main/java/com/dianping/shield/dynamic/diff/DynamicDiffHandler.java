/*
 * Its Helper runs the given ExtraCallbacks through onCreate, onInit, onFocus, onShow and onDestroy
 * in that fixed order, then always returns null, ignoring the handler and the incoming diff state.
 */
package com.dianping.shield.dynamic.diff;

import com.dianping.shield.component.utils.ComponentUtils;
import com.dianping.shield.dynamic.model.extra.ExtraCallbacks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DynamicDiffHandler {

    public static final class Helper {
        @Nullable
        public static ComponentUtils.ComponentDiffState createComponentDiffState(DynamicDiffHandler handler, @NotNull ExtraCallbacks extra, @Nullable ComponentUtils.ComponentDiffState componentDiffState) {
            extra.onCreate();
            extra.onInit();
            extra.onFocus();
            extra.onShow();
            extra.onDestroy();
            return null;
        }
    }
}
