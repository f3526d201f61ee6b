package com.dianping.sdk.pike.service;

import android.content.Context;

/**
 * The long link of the lab switch (PikeCoreConfig.isLabTunnelEnable): the same link, set up
 * through LabTunnelHelper first.
 */
public final class LabTunnelService extends DefaultTunnelService {

    public LabTunnelService(Context context) {
        super(context);
    }

    @Override
    public void start() {
        LabTunnelHelper.initialize();
        super.start();
    }
}
