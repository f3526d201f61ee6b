/*
 * Answers a web page's "scanQRCode" call using the native scanner. exec asks for camera
 * permission; on grant it opens "/scancode/launch?for_result=true" with request code 1, and
 * onActivityResult later reads the returned "resultData" JSON and sends {"scanResult": url} to the
 * page. On permission denial, failed navigation, cancellation, missing data or unparsable JSON,
 * the page gets an empty string as scanResult, so the reply keeps the same shape.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.permissions.PermissionRequest;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.c.android.utils.AccountEventLogger;
import com.meituan.retail.c.android.utils.Navigator;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class QRCodeJsHandler extends BaseJsHandler {
    public static final String JS_METHOD_NAME = "scanQRCode";
    /**
     * Replaced with a new request object on each exec call.
     */
    public PermissionRequest mRxPermissions;
    public static final String RESULT_KEY = "result_url";
    public static final String KEY_FOR_RESULT = "for_result";
    public static final int CODE_REQUEST_SCAN = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void exec() {
        // When PatchProxy.isSupport finds a patch through changeQuickRedirect, accessDispatch runs
        // instead and the body is skipped; the static helpers below pass null in place of this.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d0bb7ae396d003ef6553dd188d5e353e",
                4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "d0bb7ae396d003ef6553dd188d5e353e");
            return;
        }
        // The activity is used without a null check, so exec assumes the host is attached to one.
        final Activity activity = jsHost().getActivity();
        mRxPermissions = new PermissionRequest(activity);
        // The lambda runs for each permission result emitted, and each one ends in navigation or
        // an empty reply.
        mRxPermissions.request("android.permission.CAMERA").subscribe((PermissionResult permission) -> {
            AccountEventLogger.log("permission", "MineFragment openToolBox " + permission);
            if (permission.granted) {
                try {
                    // for_result=true asks the scan page to return its data; the reply is sent
                    // from onActivityResult, not here.
                    Navigator.startForResult(activity, "/scancode/launch" + "?" + KEY_FOR_RESULT + "=true",
                            CODE_REQUEST_SCAN);
                } catch (final Throwable tr) {
                    // Catching Throwable means any navigation failure still answers the page, with
                    // an empty result.
                    AccountEventLogger.error("throwable", "permission granted but start to scan err");
                    jsCallback(jsResult(""));
                }
            } else {
                ToastUtils.show(activity, activity.getString(R.string.maicai_home_camera_permission_denied_msg));
                jsCallback(jsResult(""));
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false,
                "c9681b142c77b31cfeefb575bb961afc", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false,
                    "c9681b142c77b31cfeefb575bb961afc");
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // data can be null, for example when the scan page closes without setting a result.
        final Bundle bundle = data == null ? null : data.getExtras();

        // Results for other request codes are ignored, so no reply is sent for them.
        if (requestCode == CODE_REQUEST_SCAN) {
            // Example: RESULT_OK with resultData {"result_url":"abc"} gives url "abc", and the
            // page receives {"scanResult":"abc"}.
            final String scanResult = resultCode == Activity.RESULT_OK && bundle != null
                    ? bundle.getString("resultData") : null;
            final String url = getScanResult(scanResult, RESULT_KEY, "");
            jsCallback(jsResult(url));
        }
    }

    /**
     * 解析扫码页面返回的数据
     *
     * @param scanData 扫码页面返回的数据
     * @return 解析后的url
     */
    private static String getScanResult(final String scanData, final String resultKey, final String defaultValue) {
        if (PatchProxy.isSupport(new Object[]{scanData, resultKey, defaultValue}, null, changeQuickRedirect, true, "e1c1c35af696f45786b8923d4a28fb3f", 4611686018427387904L)) {
            return (String) PatchProxy.accessDispatch(new Object[]{scanData, resultKey, defaultValue}, null, changeQuickRedirect, true,
                    "e1c1c35af696f45786b8923d4a28fb3f");
        }
        // Null and empty input both return defaultValue without attempting a parse.
        if (TextUtils.isEmpty(scanData)) {
            return defaultValue;
        }
        try {
            // optString returns "" when the key is missing, whatever defaultValue is; defaultValue
            // is used only for empty input or invalid JSON.
            return new JSONObject(scanData).optString(resultKey);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    /**
     * Wraps the result under the key "scanResult", the single shape every reply uses.
     */
    private static JSONObject jsResult(final String result) {
        if (PatchProxy.isSupport(new Object[]{result}, null, changeQuickRedirect, true, "cc8e678aa9a637f0bce4399364d551ca", 4611686018427387904L)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{result}, null, changeQuickRedirect, true,
                    "cc8e678aa9a637f0bce4399364d551ca");
        }
        final JSONObject json = new JSONObject();
        try {
            // The key is a fixed non-null string, so the catch only satisfies the checked
            // JSONException.
            json.put("scanResult", result);
        } catch (final Exception e) {
        }
        return json;
    }
}
