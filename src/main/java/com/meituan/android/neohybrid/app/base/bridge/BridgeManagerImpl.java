/*
 * Resolves a bridge for an action name through ServiceLoaderHelper.createAll and takes the first
 * match.
 */
package com.meituan.android.neohybrid.app.base.bridge;

import com.meituan.android.neohybrid.protocol.bridge.BridgeMarker;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public final class BridgeManagerImpl implements BridgeMarker {

    @Override
    public final NeoBridge findBridge(String action) {
        List<NeoBridge> bridges = ServiceLoaderHelper.createAll(NeoBridge.class, action);
        if (bridges != null && bridges.size() > 0) {
            return bridges.get(0);
        }

        // A null or empty result yields a new ErrorBridge, which answers 404, so callers always
        // get a bridge back.
        return new ErrorBridge();
    }
}
