package com.meituan.retail.common.longtail;

/**
 * Kinds of long-tail experience events; configKey is the name the remote config, the buffered
 * events and the reports use for the kind.
 */
public enum RETLongTailEventType {
    API_ERROR("api_error"),
    API_TIMEOUT("api_timeout"),
    MRN_BUNDLE_ERROR("mrn_bundle_error"),
    PAGE_LOAD_ERROR("page_load_error");

    public final String configKey;

    RETLongTailEventType(String configKey) {
        this.configKey = configKey;
    }

    /** The kind with this config key, or null for a key no kind has. */
    public static RETLongTailEventType fromConfigKey(String key) {
        for (RETLongTailEventType type : values()) {
            if (type.configKey.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
