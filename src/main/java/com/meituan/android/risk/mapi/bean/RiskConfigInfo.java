package com.meituan.android.risk.mapi.bean;

import java.util.List;

/**
 * The risk config that the guard hands out as JSON: which network stacks the risk check is on
 * for, and the hosts and URL prefixes it covers or leaves out.
 */
public class RiskConfigInfo {
    public RiskSwitch available;
    public List<String> white_host;
    public List<String> black_host;
    public List<String> black_url;

    /** The risk check's switch per network stack. */
    public static class RiskSwitch {
        public boolean mapi;
        public boolean mt;
    }
}
