package com.meituan.msc.modules.api.msi;

/**
 * The codes of loadFontFace's failures when MSC's own codes are off: MSI's font codes (20004 a
 * source that can't be read, 20003 a font that can't be parsed); the internal failures take the
 * framework's code for an API that failed inside.
 */
public final class FontErrorCode {
    public static final int CONTEXT_NULL = 57998;
    public static final int INVALID_PATH = 20004;
    public static final int PATH_ERROR = 20004;
    public static final int FILE_ERROR = 20003;
    public static final int MODULE_NULL = 57998;

    private FontErrorCode() {
    }
}
