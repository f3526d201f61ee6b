package com.meituan.mtmap.mtsdk;

/** Map renderer stand-in (not rebuilt): the SDK's own resources; its default marker is a platform icon. */
public final class MapSdkResources {
    private MapSdkResources() {
    }

    public static final class drawable {
        public static final int mtmapsdk_marker_default = android.R.drawable.ic_menu_mylocation;

        private drawable() {
        }
    }
}
