/*
 * Holds the switches and limits for automatic color tagging in volatile fields that other threads
 * can read without locking. The defaults are disabled, 40, 3000, tag "auto" and an exclude list of
 * ".gif". Each PageOptionItem pairs a key list with a PageOption whose boxed fields may stay null,
 * which keeps an unset value apart from zero or false.
 */
package com.squareup.picasso;

import androidx.annotation.Keep;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AutoColorTagConfig {
    @Keep
    public volatile boolean enable = false;
    @Keep
    public volatile int maxColorTagCount = 40;
    @Keep
    public volatile int timeWindowMs = 3000;
    @Keep
    public volatile String autoColorTag = "auto";
    @Keep
    public volatile List<String> exclude = Arrays.asList(".gif");
    @Keep
    private Map<String, List<PageOptionItem>> pageOptions = new HashMap<>();
    public final ConcurrentHashMap colorTagCache = new ConcurrentHashMap();

    @Keep
    public static class PageOptionItem {
        public List<String> key;
        public PageOption value;
    }

    @Keep
    public static class PageOption {
        public Boolean enable;
        public Integer maxColorTagCount;
        public Integer timeWindowMs;
        public String autoColorTag;
        public List<String> exclude;
    }
}
