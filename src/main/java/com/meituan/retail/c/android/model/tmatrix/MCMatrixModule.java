/*
 * React Native module registered under the name "MCMatrixModule". Its mcPushClose looks up the
 * TouchMatrix entry "maicai" and closes its MatrixController when the entry's handler is a
 * MatrixBridge. The JS promise is resolved with an empty map whether or not a controller was
 * found.
 */
package com.meituan.retail.c.android.model.tmatrix;

import android.support.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class MCMatrixModule extends ReactContextBaseJavaModule {

    @NonNull
    @Override
    public String getName() {
        return "MCMatrixModule";
    }

    @ReactMethod
    public void mcPushClose(ReadableMap options, Promise result) {
        com.sankuai.waimai.touchmatrix.rebuild.factory.MatrixController controller = getController();
        if (controller != null) {
            controller.close();
        }
        // The promise is resolved even when no controller exists, so the JS caller always gets an
        // answer.
        result.resolve(new WritableNativeMap());
    }


    private com.sankuai.waimai.touchmatrix.rebuild.factory.MatrixController getController() {
        com.sankuai.waimai.touchmatrix.TouchMatrix.Entry touchMatrix =
                com.sankuai.waimai.touchmatrix.TouchMatrix.getInstance().getEntry("maicai");
        // This returns null when the entry is missing or its handler is some other type.
        if (touchMatrix != null && touchMatrix.getHandler() instanceof MatrixBridge) {
            return ((MatrixBridge) touchMatrix.getHandler()).getController();
        }
        return null;
    }
}
