/*
 * A shared Horn callback that turns each successful payload into a GrayscaleConfig via
 * parseGrayscaleConfig and publishes it to GrayscaleManager.config. A failed fetch leaves the
 * current config untouched, as does an empty payload, for which the parser returns null. A parse
 * exception also leaves it untouched and is logged only at debug level.
 */
package com.meituan.msi.util;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.log.MsiLogger;

public final class GrayscaleConfigCallback implements HornCallback {
    public static final GrayscaleConfigCallback instance = new GrayscaleConfigCallback();

    @Override
    public void onChanged(boolean isSuccess, String result) {
        if(isSuccess){
            try{
                GrayscaleManager.GrayscaleConfig grayscaleConfig = GrayscaleManager.GrayscaleConfig.parseGrayscaleConfig(result);
                if(grayscaleConfig != null) {
                    GrayscaleManager.config = grayscaleConfig;
                }
            }catch (Exception e){
                MsiLogger.d("parse grayscale error: " + e.getMessage());
            }
        }
    }
}
