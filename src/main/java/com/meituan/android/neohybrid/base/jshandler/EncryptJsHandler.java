/*
 * Serves the "neohybrid.encrypt" JS bridge call, whose arguments carry an "action" and a JSON
 * string "data". exec parses "data" and routes it to encrypt or decrypt. encrypt runs
 * HttpEncryptor on a PayAsyncTask and replies in onPostExecute, while decrypt decodes the key,
 * runs AesCipher.decrypt and replies from the background thread. Successful replies nest the
 * payload as {"response":{"data":{...}}}, and empty() builds that same shape with an empty inner
 * object.
 */
package com.meituan.android.neohybrid.base.jshandler;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.neohybrid.neo.http.encrypt.AesCipher;
import com.meituan.android.neohybrid.neo.http.encrypt.HttpEncryptor;
import com.meituan.android.neohybrid.util.ReflectionUtils;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;
import com.meituan.android.paybase.asynctask.PayAsyncTask;
import com.meituan.android.paybase.utils.CryptoUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptJsHandler extends NeoWrapperJsHandler {

    @Override
    public String getName() {
        return "neohybrid.encrypt";
    }

    @Override
    public void exec() {
        super.exec();
        final JSONObject argsJson = jsBean().argsJson;
        // The "data" argument arrives as a JSON string rather than a nested object, so it is
        // parsed separately into a Gson tree.
        JsonObject param = GsonProvider2.getGson().fromJson(argsJson.optString("data"), JsonObject.class);
        String action = argsJson.optString("action");
        // A missing action yields an empty string from optString, which matches neither case and
        // ends in the -3 error.
        switch (action) {
            case "encrypt":
                encrypt(param);
                break;
            case "decrypt":
                decrypt(param);
                break;
            default:
                jsCallbackError(-3, "unknown action");
                break;
        }
    }

    private void encrypt(JsonObject param) {
        // A missing payload is not an error: the caller gets the normal response shape with an
        // empty data object.
        if (param == null || !param.has("data_to_be_encrypted")) {
            jsCallback(empty());
            return;
        }

        // The nested object is read as a String-to-Object map, and an empty map is answered the
        // same way as a missing one.
        Map<String, Object> map = GsonProvider2.getGson().fromJson(param.get("data_to_be_encrypted"), ReflectionUtils.StringObjectMapType.MAP_TYPE);
        if (map == null || map.isEmpty()) {
            jsCallback(empty());
            return;
        }

        new PayAsyncTask<Map<String, Object>, Void, HttpEncryptor.EncryptResult>() {

            @Override
            public HttpEncryptor.EncryptResult doInBackground(Map<String, Object>[] maps) {
                // exe(map) passes exactly one map. Any other arity returns null, which
                // onPostExecute reports as the -2 error.
                return maps != null && maps.length == 1 ? HttpEncryptor.encrypt(maps[0]) : null;
            }

            @Override
            public void onPostExecute(HttpEncryptor.EncryptResult encryptResult) {
                super.onPostExecute(encryptResult);
                // The result must be both present and valid before any of its fields are read.
                if (encryptResult == null || !encryptResult.isValid()) {
                    jsCallbackError(-2, "encrypt result is null");
                    return;
                }
                JSONObject data = new JSONObject();
                JSONObject res = new JSONObject();
                JSONObject resp = new JSONObject();
                try {
                    // The AES key string is base64-encoded here, and decrypt base64-decodes
                    // "aes_key", so the JS side can hand this value back unchanged.
                    data.put("aes_key", CryptoUtils.base64Encode(encryptResult.getAesKey().getBytes()));
                    data.put("encrypt_data", encryptResult.getEncryptData());
                    data.put("encrypt_key", encryptResult.getEncryptKey());
                    res.put("data", data);
                    resp.put("response", res);
                } catch (JSONException e) {
                    jsCallbackError(-2, e.toString());
                }
                jsCallback(resp);
            }
        }.exe(map);
    }

    private void decrypt(JsonObject param) {
        // Gson fills the bean from the "encrypt_res" and "aes_key" fields through their
        // SerializedName annotations.
        DecryptBean bean = GsonProvider2.getGson().fromJson(param, DecryptBean.class);
        if (bean == null) {
            jsCallbackError(-2, "decrypt params is null");
            return;
        }
        // Decrypts and answers the JS side directly from the background thread
        new PayAsyncTask<DecryptBean, Void, Void>() {
            @Override
            public Void doInBackground(DecryptBean[] decryptBeans) {
                if (decryptBeans != null && decryptBeans.length == 1) {
                    DecryptBean decryptBean = decryptBeans[0];
                    try {
                        // Both this String constructor and getBytes() in encrypt use the platform
                        // default charset, so the key round-trips on the same device.
                        String aesKey = new String(CryptoUtils.base64Decode(decryptBean.aesKey));
                        JSONObject data = new JSONObject();
                        JSONObject res = new JSONObject();
                        JSONObject resp = new JSONObject();
                        try {
                            data.put("decrypt_data", AesCipher.decrypt(aesKey, decryptBean.encryptRes));
                            res.put("data", data);
                            resp.put("response", res);
                        } catch (JSONException e) {
                            jsCallbackError(-2, e.toString());
                        }
                        jsCallback(resp);
                    } catch (Exception e) {
                        jsCallbackError(-2, e.toString());
                    }
                }
                // The task result is Void because the reply has already been sent above.
                return null;
            }
        }.exe(bean);
    }

    /**
     * Builds the reply used when there is nothing to encrypt: {"response":{"data":{}}}.
     */
    private JSONObject empty() {
        JSONObject data = new JSONObject();
        JSONObject resp = new JSONObject();
        try {
            data.put("data", new JSONObject());
            resp.put("response", data);
        } catch (JSONException e) {
            jsCallbackError(-2, e.toString());
        }
        return resp;
    }

    @Keep
    public static class DecryptBean implements Serializable {
        @SerializedName("encrypt_res")
        private String encryptRes;
        @SerializedName("aes_key")
        private String aesKey;

        private DecryptBean() {}
    }

    @Keep
    public static class DecryptResult implements Serializable {
        @SerializedName("decrypt_data")
        private String decryptData;

        private DecryptResult() {}
    }

}
