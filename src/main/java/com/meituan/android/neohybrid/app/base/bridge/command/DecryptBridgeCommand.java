/*
 * Handles the "decrypt" bridge action. It reads an aes_key and an encrypt_res string from the
 * request, runs RequestCryptUtils.decrypt on a background AsyncTask, and later dispatches the
 * first decrypted string back to the caller. handleRequest answers at once with 201, and the real
 * result follows through dispatchResult. DecryptTask reduces every failure to an empty string,
 * which onPostExecute reports as 500; otherwise it reports 200 with decrypt_data.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alipay.sdk.deviceid.g;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.payguard.RequestCryptUtils;

import java.io.IOException;

public class DecryptBridgeCommand extends NeoBridge {

    public static final int BASE_VALUE = 0;

    @NonNull
    @Override
    public final String getAction() {
        return "decrypt";
    }

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {
        // A null params object is rejected with 400 before any task starts; otherwise the task is
        // queued, and the immediate reply is only an acknowledgement.
        if (params == null) {
            return buildResponse(400, "Bad Request", null);
        } else {
            new DecryptTask().execute(params);
            return buildResponse(201, "created", null);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final class DecryptTask extends AsyncTask<JsonObject, Void, String> {

        @Override
        public final String doInBackground(JsonObject... params) {
            try {
                // Both fields must exist as JSON primitives. A missing key makes
                // getAsJsonPrimitive return null, and the exception from getAsString is caught by
                // the outer catch, giving an empty result.
                String aes_key =
                        params[BASE_VALUE].getAsJsonPrimitive("aes_key").getAsString();
                String encrypt_value =
                        params[BASE_VALUE].getAsJsonPrimitive("encrypt_res")
                                .getAsString();
                // The key passed to RequestCryptUtils is the String built from the bytes g.k
                // returns for aes_key, not aes_key itself.
                String decrypt_key =
                        new String(g.k(aes_key));
                // An empty key or an empty ciphertext returns an empty string straight away, which
                // onPostExecute turns into a 500.
                if (TextUtils.isEmpty(decrypt_key) || TextUtils.isEmpty(encrypt_value)) {
                    return "";
                }
                String[] decrypt_value_list = null;
                try {
                    // The single ciphertext is wrapped in a one-element array, and only index 0 of
                    // the returned array is used.
                    decrypt_value_list = RequestCryptUtils.decrypt(
                            decrypt_key, new String[]{encrypt_value});
                } catch (Exception e) {
                    Log.e("DecryptBridgeCommand", "decrypt failed", e);

                }
                // A null or empty result, including one left null by the caught exception above,
                // is turned into an exception so the outer catch maps it to an empty string like
                // every other failure.
                if (decrypt_value_list == null || decrypt_value_list.length == 0) {
                    throw new IOException("-1,数据加载繁忙，请稍后再试");
                }
                return decrypt_value_list[0];
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        public final void onPostExecute(String decryptValue) {
            super.onPostExecute(decryptValue);
            // An empty value stands for any failure in doInBackground, so a plaintext that really
            // is empty is also reported as 500.
            if (TextUtils.isEmpty(decryptValue)) {
                dispatchResult(
                        500,
                        "Internal Server Error",
                        null);
            } else {
                JsonObject responseData = new JsonObject();
                responseData.addProperty("decrypt_data", decryptValue);
                dispatchResult(
                        200, "OK", responseData);
            }
        }
    }
}
