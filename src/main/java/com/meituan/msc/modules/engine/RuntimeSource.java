package com.meituan.msc.modules.engine;

/**
 * How a runtime came to be: made for a launch, or ahead of one by a base or business preload.
 */
public enum RuntimeSource {
    NEW("new"),
    BASE_PRELOAD("basePreload"),
    BIZ_PRELOAD("bizPreload");

    private final String sourceName;

    RuntimeSource(String sourceName) {
        this.sourceName = sourceName;
    }

    /** The name reports give source; null gives "unknown". */
    public static String getSourceName(RuntimeSource source) {
        return source == null ? "unknown" : source.sourceName;
    }
}
