/*
 * Gathers cache info for each stored file from the map view and sends it as one text report. run
 * reads the view and file array set by the constructor, builds the string, passes it to the report
 * manager with the view's context, map type and key, then logs completion.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

import java.io.File;

/**
 * 上报地图缓存组件
 */
public final class MapCacheUploader implements Runnable {
    public final AbstractMapView mapView;
    public final File[] cacheFiles;

    @Override
    public final void run() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("map_upload_cache: {");

        final StringBuilder cacheBuilder = new StringBuilder();
        cacheBuilder.append("mtmap_cache_info");
        cacheBuilder.append(": {");
        // cacheFiles must not be null or this loop throws; each file appends "path: info, ".
        for (final File file : this.cacheFiles)
            cacheBuilder
                    .append(file.getAbsolutePath())
                    .append(": ")
                    .append(this.mapView.getCacheFileInfo(file))
                    .append(", ");
        // Strips the ", " left after the last entry; with files /a and /b the payload becomes
        // map_upload_cache: {mtmap_cache_info: {/a: infoA, /b: infoB}, }.
        cacheBuilder.delete(cacheBuilder.length() - 2, cacheBuilder.length());
        cacheBuilder.append("}");

        stringBuilder.append(cacheBuilder);
        stringBuilder.append(", ");
        stringBuilder.append("}");

        ReportManager.reportInternal(
                4,
                mapView.getContext(),
                mapView.getMapType(),
                mapView.mapKey,
                "reportMapCache",
                779L,
                stringBuilder.toString(),
                null,
                0F
        );
        LogUtil.verbose("MTMapUploadCache: 上报地图缓存完成");
    }

    public MapCacheUploader(AbstractMapView mapView, File[] cacheFiles) {
        this.mapView = mapView;
        this.cacheFiles = cacheFiles;
    }
}
