/*
 * Two static helpers fire lifecycle callbacks on an ExtraLifecycle and always return null.
 * createUserItem calls onHide, and createItemHolder calls onShow then onCreate. Both skip the
 * calls when extra is null, and neither reads the handler or the model.
 */
package com.dianping.shield.dynamic.diff.extra;

import com.dianping.shield.dynamic.model.extra.ExtraLifecycle;
import com.dianping.shield.dynamic.objects.DynamicModel;
import com.dianping.shield.node.useritem.ItemHolder;
import com.dianping.shield.node.useritem.UserItem;

import org.jetbrains.annotations.Nullable;

public interface DynamicExtraHandler {

    public static final class Helper {
        @Nullable
        public static UserItem createUserItem(DynamicExtraHandler handler, @Nullable ExtraLifecycle extra, @Nullable DynamicModel dynamicModel) {
            if (extra != null) {
                extra.onHide();
            }

            return null;
        }

        @Nullable
        public static ItemHolder createItemHolder(DynamicExtraHandler handler, @Nullable ExtraLifecycle extra, @Nullable DynamicModel dynamicModel) {
            if (extra != null) {
                extra.onShow();
                extra.onCreate();
            }

            return null;
        }
    }
}
