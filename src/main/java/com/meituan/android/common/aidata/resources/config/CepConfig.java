package com.meituan.android.common.aidata.resources.config;

import android.text.TextUtils;

/** A rule resource the configuration names: its name, download URL and business group. */
public class CepConfig {
    public final String name;
    public final String url;
    public String group;

    public CepConfig(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CepConfig && TextUtils.equals(name, ((CepConfig) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
