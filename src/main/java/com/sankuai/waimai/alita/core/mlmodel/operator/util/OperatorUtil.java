/*
 * Forwards an operator result or error to a callback that may be null, so callers need no null
 * check of their own.
 */
package com.sankuai.waimai.alita.core.mlmodel.operator.util;

import com.sankuai.waimai.alita.core.mlmodel.operator.ListOperatorCallback;

import java.util.List;

/** Tells an operator callback that may be null. */
public final class OperatorUtil {
    public static void setResult(ListOperatorCallback callback, List<Object> result) {
        // With a null callback the result or error is dropped without notice.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static void setError(ListOperatorCallback callback, Exception e) {
        if (callback != null) {
            callback.onFailed(e);
        }
    }
}
