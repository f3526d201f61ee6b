/*
 * Returns a Matcher for a regex and an input, keeping compiled patterns in a shared concurrent map
 * keyed by the regex text so repeated calls can skip compiling.
 */
package com.callemex.android.extendedapi.temperature;

import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexMatcher {

    public static final ConcurrentHashMap<String, Pattern> PATTERN_CACHE = new ConcurrentHashMap<>();

    public static Matcher matchRegex(String regex, String content) {
        // From API 24, computeIfAbsent compiles and stores a missing pattern in one atomic step;
        // below that, the method looks up the cache and compiles when no entry is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PATTERN_CACHE.computeIfAbsent(regex, Pattern::compile)
                    .matcher(content).reset();
        }
        Pattern pattern = PATTERN_CACHE.get(regex);
        if (pattern == null) {
            pattern = Pattern.compile(regex);
        }
        return pattern.matcher(content).reset();
    }

}
