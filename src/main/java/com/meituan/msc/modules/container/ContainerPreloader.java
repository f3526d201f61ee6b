package com.meituan.msc.modules.container;

import android.media.MediaCodecList;

import com.meituan.msc.extern.RetrofitClients;

public final class ContainerPreloader implements Runnable {
    // Warms up classes and services ahead of their first real use
    @Override
    public final void run() {
        com.facebook.react.views.scroll.k.H();
        // Constant 0 is REGULAR_CODECS; the instance is discarded, only constructing it matters.
        new MediaCodecList(0);
        RetrofitClients.preload();
    }
}
