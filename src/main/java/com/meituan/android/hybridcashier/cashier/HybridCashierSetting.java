package com.meituan.android.hybridcashier.cashier;

import android.net.Uri;

import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the hybrid cashier page is opened with: its setup, the launch URI's parameters and the
 * pre-display answer the page renders first.
 */
public class HybridCashierSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    public final HybridCashierConfig config;
    public final HashMap<String, String> params = new HashMap<>();
    public String launchUri;
    public String nsfResponse;

    public HybridCashierSetting(HybridCashierConfig config) {
        this.config = config;
    }

    /** Takes the launch URI and its query parameters. */
    public HybridCashierSetting initFromUri(Uri uri) {
        launchUri = uri.toString();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return this;
    }

    public void setNsfResponse(String nsfResponse) {
        this.nsfResponse = nsfResponse;
    }
}
