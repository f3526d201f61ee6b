package com.dianping.imagemanager.animated.gif;

/**
 * Why reading a GIF failed; the description is the text GifIOException reports.
 */
public enum GifError {
    OPEN_FAILED("Failed to open the input"),
    READ_FAILED("Failed to read from the input"),
    NOT_GIF_FILE("Data is not in GIF format"),
    UNKNOWN("Unknown error");

    private final String description;

    GifError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
