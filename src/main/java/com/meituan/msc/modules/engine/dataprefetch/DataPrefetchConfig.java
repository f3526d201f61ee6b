package com.meituan.msc.modules.engine.dataprefetch;

import com.meituan.msc.lib.interfaces.prefetch.PrefetchURLConfig;

import java.util.List;
import java.util.Map;

/**
 * An app's data prefetch settings (prefetch.json of its main package): for each page path the URLs
 * to fetch with their settings, what all of them share, and the value parsers the templates use.
 */
public class DataPrefetchConfig {
    /** Page path to (URL to its settings). */
    public Map<String, Map<String, PrefetchURLConfig>> pageConfigs;
    public PrefetchSharedConfig sharedConfigs;
    /** Keys of the registered value parsers (msc_value_parser_KEY) the templates use. */
    public List<String> valueParsers;

    /** Settings shared by every URL of the app. */
    public static class PrefetchSharedConfig {
        public LocationConfig location;
        public RequestConfig request;
        public List<String> colorTags;
    }

    /** How the location the templates use is obtained. */
    public static class LocationConfig {
        /** Coordinate type, e.g. "gcj02". */
        public String type;
        /** The privacy scene token the location is asked for under. */
        public String sceneToken;
        /** How long (ms) a cached location may be used; null: as long as it exists. */
        public Long cacheLocationValidTime;
    }

    /** Request settings that a URL may override. */
    public static class RequestConfig {
        public Long timeout;
        public Boolean enableShark;
        public Boolean enableSecuritySign;
        public Boolean enableSecuritySiua;
    }
}
