package com.sankuai.meituan.switchtestenv;

/** Told when the selected test environment changes. */
public interface EnvListener {
    void onEnvChanged(boolean forceRefresh);
}
