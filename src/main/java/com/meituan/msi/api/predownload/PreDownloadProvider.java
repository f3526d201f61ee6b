/*
 * Contract for a pre-download provider: an availability check, then a download start.
 */
package com.meituan.msi.api.predownload;

public interface PreDownloadProvider {

    boolean isAvailable();

    void startDownload();
}
