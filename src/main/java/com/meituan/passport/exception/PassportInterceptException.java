/*
 * Wraps any throwable as an IOException whose message is the passport I/O error text read from the
 * app's string resources.
 */
package com.meituan.passport.exception;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;

import java.io.IOException;

public class PassportInterceptException extends IOException {
    public PassportInterceptException(Throwable throwable) {
        super(Utils.getString(PageRenderUtils.getAppContext(), R.string.passport_tips_io_error), throwable);
    }
}
