package com.meituan.android.edfu.edfupreviewer.api;

/**
 * Stand-in for the edfu previewer SDK's preview output (a GL renderer, not rebuilt here): where
 * the previewer's frames go besides the screen.
 */
public interface PreviewProduct {
}
