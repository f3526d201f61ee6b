/*
 * Lets a web page scan a QR code with the camera and receive the scanned text. exec asks for the
 * CAMERA permission, and onCameraPermission starts RetailCaptureActivity for a result when it is
 * granted. onActivityResult then turns that activity's result_url extra into the answer. The page
 * is answered with a JSON object holding one scanResult string, which is "" on denial, on a failed
 * start, on cancel or when the value is missing.
 */
package com.meituan.retail.c.android.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.c.android.permissions.PermissionsHelper;
import com.meituan.retail.client.android.utils.BundleUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class QRCodeJsHandler extends com.dianping.titans.js.jshandler.JsHandlerBase {
    /**
     * A method whose PatchProxy.isSupport check passes is run by PatchProxy.accessDispatch instead
     * of its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String JS_METHOD_NAME = "scanQRCode";
    /**
     * Request code passed to startActivityForResult; onActivityResult answers the page only for
     * this code.
     */
    private static final int CODE_REQUEST_SCAN = 1;

    /**
     * Kept in a field so the helper stays referenced by this handler while the permission request
     * started in exec is pending.
     */
    private PermissionsHelper mRxPermissions;

    public QRCodeJsHandler() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "13dccfc5fa0f315b8e7d7b349357763c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "13dccfc5fa0f315b8e7d7b349357763c", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void exec() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d789ee95cfa6765ffd3c4d147f8253a6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d789ee95cfa6765ffd3c4d147f8253a6", new Class[0], Void.TYPE);
            return;
        }
        Activity activity = jsHost().j();
        mRxPermissions = new PermissionsHelper(activity);
        // requestEach reports the CAMERA result through the subscription; the lambda captures the
        // activity so the same host starts the scanner.
        mRxPermissions.requestEach("android.permission.CAMERA").subscribe(result -> onCameraPermission(activity, result));
    }

    /** called back as permission result */
    final void onCameraPermission(Activity host, PermissionResult result) {
        if (PatchProxy.isSupport(new Object[]{host, result}, this, changeQuickRedirect, false, "91b4642df9166d1218393efb69b74c5c", 4611686018427387904L, new Class[]{Activity.class, PermissionResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{host, result}, this, changeQuickRedirect, false, "91b4642df9166d1218393efb69b74c5c", new Class[]{Activity.class, PermissionResult.class}, Void.TYPE);
            return;
        }
        Logger.debug("permission", "MineFragment openToolBox " + result, new Object[0]);
        // A denied permission shows a toast and answers the page with an empty scanResult.
        if (result.granted) {
            try {
                // The for_result extra is true and the request code is CODE_REQUEST_SCAN, so the
                // scanner's outcome comes back as an activity result with the code that
                // onActivityResult below checks.
                Intent i = new Intent(host, RetailCaptureActivity.class).putExtra("for_result", true);
                host.startActivityForResult(i, CODE_REQUEST_SCAN);
            } catch (Throwable throwable) {
                // If the scanner cannot be started, the page still gets an answer, with an empty
                // scanResult.
                Logger.error("throwable", "permission granted but start RetailCaptureActivity err");
                jsCallback(jsResult(""));
            }
        } else {
            ToastUtils2.show(host, host.getString(R.string.camera_permission_denied_msg));
            jsCallback(jsResult(""));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "175da2b77146b8094c5458951109f9c1", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "175da2b77146b8094c5458951109f9c1", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent gives a null bundle, which is passed to BundleUtils.getString as it is.
        Bundle bundle = data == null ? null : data.getExtras();
        // Cancelled or failed scans (resultCode other than RESULT_OK) answer "". A missing
        // "result_url" is sent as "".
        if (requestCode == CODE_REQUEST_SCAN) {
            // 回调
            jsCallback(jsResult(resultCode == Activity.RESULT_OK ? BundleUtils.getString(bundle, "result_url", "") : ""));
        }
    }

    /**
     * 任务js结果构造
     */
    private static JSONObject jsResult(String scanResult) {
        if (PatchProxy.isSupport(new Object[]{scanResult}, null, changeQuickRedirect, true, "decbef9ea342944c865dc7b07d546138", 4611686018427387904L, new Class[]{String.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{scanResult}, null, changeQuickRedirect, true, "decbef9ea342944c865dc7b07d546138", new Class[]{String.class}, JSONObject.class);
        }
        // The result always has the shape {"scanResult": value}; the empty catch only absorbs the
        // checked JSONException that put declares, and in that case an empty object is returned.
        JSONObject json = new JSONObject();
        try {
            json.put("scanResult", scanResult);
        } catch (Exception e) {
        }
        return json;
    }
}
