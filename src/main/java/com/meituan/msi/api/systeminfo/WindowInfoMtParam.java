package com.meituan.msi.api.systeminfo;

/**
 * The window details beyond the standard fields (WindowInfoResponse._mt).
 */
public class WindowInfoMtParam {
    /** Whether a soft navigation bar takes part of the screen, and its height in dp. */
    public boolean softMenuBarEnabled;
    public int softMenuBarHeight;
    /** The window's whole height in dp, system bars included. */
    public int realWindowHeight;
    /** The system's font scale, and the one the window's resources use. */
    public float screenFontScale;
    public float windowFontScale;
    /** The density of the window's resources. */
    public float windowPixelRatio;
}
