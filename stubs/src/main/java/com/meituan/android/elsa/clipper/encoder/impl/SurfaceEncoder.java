package com.meituan.android.elsa.clipper.encoder.impl;

import com.meituan.android.edfu.edfupreviewer.api.PreviewProduct;

/**
 * Stand-in for the Elsa clipper's surface video encoder (a media codec device, not rebuilt here).
 */
public class SurfaceEncoder {

    /**
     * Where the previewer's frames go to be encoded; the texture is handed back as it is, since no
     * codec runs here.
     */
    public static class EncodeProduct implements PreviewProduct {
        public int width;
        public int height;

        public void onSizeChanged(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int processTexture(int textureId) {
            return textureId;
        }
    }
}
