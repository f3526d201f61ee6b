/*
 * Lets the caller pick a location inside this app. chooseLocation checks the given coordinates and
 * builds a view intent for a scheme URI whose targetPath carries them. It then starts that intent
 * for a result with request code 0x61. The picked location comes back through onActivityResult,
 * which turns the result code and the intent extras into a ChooseLocationResponse or an error. The
 * data arrives in one of two forms: a JSON string under the extra resultData, optionally wrapped
 * in resultContent, or separate latitude, longitude, name and address extras.
 */
package com.meituan.msi.api.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msi.addapter.location.ChooseLocationParam;
import com.meituan.msi.addapter.location.ChooseLocationResponse;
import com.meituan.msi.addapter.location.IChooseLocation;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ActivityResultHandler;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLocationApi implements IChooseLocation, ActivityResultHandler {
    @Override
    public final void onActivityResult(int resultCode, Intent data, MsiContext context) {
        // Cancel maps to code 101 with system error 10001; any result code other than canceled or
        // OK falls through to code 500 with client error 20001.
        if (resultCode == Activity.RESULT_CANCELED) {
            context.onError(101, "cancel", ApiError.systemError(10001));
            return;
        } else if (resultCode == Activity.RESULT_OK) {
            ChooseLocationResponse response = new ChooseLocationResponse();
            // OK without an intent still succeeds, with the response left at its default field
            // values.
            if (data == null) {
                MsiLogger.d("chooseLocation result is null");
                context.onSuccess(response);
                return;
            }
            //resultData不为空时，从resultData中取值
            String resultStr = data.getStringExtra("resultData");
            // resultData takes precedence; the plain extras are read only when it is null or
            // empty.
            if (!TextUtils.isEmpty(resultStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    //格式为 { \"resultContent\"：{\"latitude\":1.1,\"longitude\":1.1} }
                    if (jsonObject.has("resultContent")) {
                        // If resultContent is not an object, optJSONObject gives null, so no field
                        // is set and an empty response still succeeds.
                        jsonObject = jsonObject.optJSONObject("resultContent");
                    }
                    if (jsonObject != null) {
                        response.latitude = jsonObject.optDouble("latitude", 0);
                        response.longitude = jsonObject.optDouble("longitude", 0);
                        response.name = jsonObject.optString("name");
                        // Without an address key the name is reused:
                        // {"name":"Park","latitude":1.5} yields address "Park", latitude 1.5 and
                        // longitude 0.
                        if (jsonObject.has("address")) {
                            response.address = jsonObject.optString("address");
                        } else {
                            response.address = response.name;
                        }
                    }
                } catch (JSONException e) {
                    MsiLogger.d(MsiUtils.buildErrorMessage("chooseLocation", e));
                    // Malformed JSON ends with client error 57991, and no response is sent.
                    context.onError(e.toString(), ApiError.clientError(57991));
                    return;
                }
            } else {
                // Missing coordinates default to 0, and missing name or address stay null.
                response.latitude = data.getDoubleExtra("latitude", 0);
                response.longitude = data.getDoubleExtra("longitude", 0);
                response.name = data.getStringExtra("name");
                response.address = data.getStringExtra("address");
            }
            context.onSuccess(response);
            return;
        }
        context.onError(500, "resultCode is not ok", ApiError.clientError(20001));
    }

    @MsiApiDefaultImpl
    @Override
    public final void chooseLocation(@NonNull ChooseLocationParam param, @NonNull IMsiContext context) {
        // A failed range check stops the call before any intent is built.
        if (!param.isValid()) {
            context.onError("latitude or longitude is out of range", ApiError.clientError(29999));
            return;
        }

        // Throws NullPointerException when no host info is set, before any navigation starts.
        Objects.requireNonNull(MsiEnvironment.getHostInfo());
        Objects.requireNonNull(MsiEnvironment.getHostInfo());
        //调用组件内部代码直接跳转
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String scheme = "exampleapp" + "://" + (TextUtils.isEmpty("www.app.example") ? "" : "www.app.example/") + "msc";
        String targetPath = "";
        try {
            // targetPath is "/index", with latitude and longitude added only when both are
            // present; for example, 31.2 and 121.5 give /index?latitude=31.2&longitude=121.5.
            Uri.Builder targetBuilder = new Uri.Builder().path("/index");
            Double latitude = param.latitude;
            Double longitude = param.longitude;
            if (latitude != null && longitude != null) {
                targetBuilder.appendQueryParameter("latitude", URLEncoder.encode(String.valueOf(latitude), "UTF-8"))
                                .appendQueryParameter("longitude", URLEncoder.encode(String.valueOf(longitude), "UTF-8"));
            }
            targetPath = targetBuilder.build().toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset, but the fallback still yields a bare /index path.
            MsiLogger.d("buildTargetPath exception : " + e.getMessage());
            targetPath = new Uri.Builder().path("/index").build().toString();
        }
        // The whole targetPath becomes one query value, so its own ? and & are encoded inside the
        // outer URI.
        intent.setData(Uri.parse(scheme).buildUpon().appendQueryParameter("appId", "YOUR_APP_ID").appendQueryParameter("targetPath", targetPath).build());
        // Limiting the intent to this app's package keeps it from resolving to another app.
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        // 0x61 is the request code under which the result comes back to this
        // ActivityResultHandler.
        context.startActivityForResult(intent, 0x61);
    }
}
