package com.meituan.android.privacy.interfaces.def.netfilter;

import com.meituan.android.privacy.interfaces.NetFilter;

/** One call's limit: at most limit calls, interval milliseconds apart. */
public final class NetFilterRuleImpl implements NetFilter.Session {
    public String name;
    public String key;
    public int limit;
    public long interval;
}
