/*
 * Sensor callback that sets the shared overThreshold flag on a MetricsHelper. The flag is true
 * only when all three axis readings exceed its threshold in magnitude.
 */
package com.meituan.android.edfu.mbar.view;

import com.meituan.android.edfu.mbar.camera.decode.SensorValueListener;

public final class AngleChangeListener implements SensorValueListener {
    public final MetricsHelper scanner;

    @Override // com.meituan.android.edfu.mbar.camera.decode.SensorValueListener
    public final void onSensorValues(float x, float y, float z) {
        // A reading equal to the threshold does not count as over. With threshold 2, (3, -4, 2)
        // gives false and (3, -4, 5) gives true.
        if (Math.abs(x) <= this.scanner.threshold || Math.abs(y) <= this.scanner.threshold || Math.abs(z) <= this.scanner.threshold) {
            this.scanner.overThreshold = false;
        } else {
            this.scanner.overThreshold = true;
        }
    }

    public AngleChangeListener(MetricsHelper metricsHelper) {
        this.scanner = metricsHelper;
    }
}
