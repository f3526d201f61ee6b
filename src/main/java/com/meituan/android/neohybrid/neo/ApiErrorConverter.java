/*
 * Serves two roles on one stateless type. As a plugin action it calls onError on each enabled
 * plugin. As an error converter it hands any throwable to AbsApiFactory.convertThrowable and
 * returns what that gives back.
 */
package com.meituan.android.neohybrid.neo;

import com.meituan.passport.api.AbsApiFactory;
import com.meituan.passport.converter.ErrorConverter;

public final class ApiErrorConverter implements PluginManager.PluginAction, ErrorConverter {

    public static final ApiErrorConverter INSTANCE = new ApiErrorConverter();
    public static final ApiErrorConverter FILTER = new ApiErrorConverter();

    @Override
    public final void apply(NeoPlugin2 plugin) {
        plugin.onError();
    }

    @Override
    public final Throwable convert(Throwable throwable) {
        return AbsApiFactory.convertThrowable(throwable);
    }
}
