package com.dianping.live.export.module;

/** The modules a live page's data comes in. */
public enum LiveModuleType {
    BASIC,
    GOODS
}
