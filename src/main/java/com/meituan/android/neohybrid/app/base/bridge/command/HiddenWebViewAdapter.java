package com.meituan.android.neohybrid.app.base.bridge.command;

import com.sankuai.titans.protocol.services.IContainerAdapter;

/**
 * The web container settings of a page loaded out of sight: no title bar.
 */
public final class HiddenWebViewAdapter extends IContainerAdapter {

    @Override
    public boolean showTitleBar() {
        return false;
    }

    @Override
    public boolean isShowTitleBarOnReceivedError() {
        return false;
    }
}
