package com.meituan.android.base.share;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The channel types the share module offers; loaded once, when first read.
 */
public final class ShareConfig {
    public static final HashSet<String> channelTypes = new HashSet<>(Arrays.asList(
            "wx", "pyq", "qq", "qqzone", "copy", "more"));

    private ShareConfig() {
    }
}
