package com.sankuai.xm.ui.service;

import com.sankuai.xm.im.IMClient;

/**
 * The chat screens' view of the IM kit: they may open once the IM client has been initialised.
 */
public final class ImUiManager {
    private static final ImUiManager INSTANCE = new ImUiManager();

    private ImUiManager() {
    }

    public static ImUiManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return IMClient.getInstance().getContext() != null;
    }
}
