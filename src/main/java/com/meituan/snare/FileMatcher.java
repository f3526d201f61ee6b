package com.meituan.snare;

import java.io.File;

/**
 * A kind of file Snare keeps when it cleans its folder: the path pattern, and the file that
 * matched it.
 */
public final class FileMatcher {
    public final String pattern;
    public File matched;

    public FileMatcher(String pattern) {
        this.pattern = pattern;
    }

    public void markMatched(File file) {
        this.matched = file;
    }
}
