/*
 * Answers a page's capture call only when its host is a CommonJsHost. The host gets the call's raw
 * argument text and a listener. The listener either compresses the bitmap at quality 100 in the
 * format the host picks and answers with it base64-encoded under "image", or answers with an
 * out-of-memory error. Any other host gets an error answer at once.
 */
package com.dianping.titans.js.jshandler;

import android.graphics.Bitmap;
import android.util.Base64;

import com.dianping.titans.js.CommonJsHost;
import com.dianping.titans.js.JsHost;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/** The "capture" call: the host's screen, answered as a base64 image. */
public class CaptureJsHandler extends BaseJsHandler {
    public interface BitmapCallbackListener {
        void onGetBitmap(Bitmap bitmap, Bitmap.CompressFormat format);

        void onOOM();
    }

    @Override
    public void exec() {
        JsHost host = jsHost();
        // Only CommonJsHost declares getCapture, so any other host cannot take the call.
        CommonJsHost commonJsHost = host instanceof CommonJsHost ? (CommonJsHost) host : null;
        if (commonJsHost == null) {
            jsCallbackErrorMsg("capture is not supported by this page");
            return;
        }
        commonJsHost.getCapture(jsBean().args, new BitmapCallbackListener() {
            @Override
            public void onGetBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(format, 100, out);
                JSONObject result = new JSONObject();
                try {
                    // NO_WRAP keeps the base64 text on one line inside the callback's JSON answer.
                    result.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                } catch (JSONException ignored) {
                }
                jsCallback(result);
            }

            @Override
            public void onOOM() {
                jsCallbackErrorMsg("out of memory");
            }
        });
    }
}
