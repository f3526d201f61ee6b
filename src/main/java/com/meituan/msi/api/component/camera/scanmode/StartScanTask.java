/*
 * Runnable that ScanCodeView posts after a result when keepScanning is set; it sets scanning again
 * and resumes decoding.
 */
package com.meituan.msi.api.component.camera.scanmode;

public final class StartScanTask implements Runnable {
    public final ScanCodeView view;

    @Override
    public final void run() {
        this.view.scanning = true;
        this.view.resumeScan();
    }

    public StartScanTask(ScanCodeView view) {
        this.view = view;
    }
}
