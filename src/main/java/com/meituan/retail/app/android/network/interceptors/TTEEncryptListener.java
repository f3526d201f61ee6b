/*
 * Receives the encryption result for one request and, when the config's monitorStatus is set,
 * reports the cost through TteCipherUtils, treating result code 0 as success.
 */
package com.meituan.retail.app.android.network.interceptors;

import com.meituan.retail.android.tte.CipherRequestSource;
import com.meituan.retail.android.tte.TTEConfig;
import com.meituan.retail.common.android.utils.TteCipherUtils;

/**
 * TTE启用成功或者失败后的结果监听
 */

public final class TTEEncryptListener implements CipherRequestSource {

    private final TTEConfig config;

    public TTEEncryptListener(TTEConfig config) {
        this.config = config;
    }

    @Override
    public void onEncryptResult(int resultCode, long cost) {
        // The flag is read on each callback, from the config captured when the listener was
        // created.
        if (config.monitorStatus) {
            TteCipherUtils.reportEncryptCost(cost, resultCode == 0, resultCode);
        }
    }
}
