/*
 * Gives the container fixed settings: the H5 page URL is read from the parameter named "url" and
 * no title bar is shown.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import com.sankuai.titans.protocol.services.IContainerAdapter;

public final class DefaultContainerAdapter extends IContainerAdapter {
    @Override
    public final String h5UrlParameterName() {
        return "url";
    }

    @Override
    public final boolean showTitleBar() {
        return false;
    }

    @Override
    public final String scheme() {
        return "";
    }
}
