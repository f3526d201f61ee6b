/*
 * Handles the "encrypt" bridge action. The request object is read as a flat string-to-string map,
 * its values are encrypted together by RequestCryptUtils.encrypt on an AsyncTask, and each
 * encrypted value is written back under its original key. handleRequest replies 201 at once;
 * EncryptTask later dispatches 200 with aes_key, encrypt_key and the rewritten map, or 500 when no
 * aes key was produced. EncryptResult carries the values from the background step to
 * onPostExecute, and a default-constructed EncryptResult marks failure because its aesKey is null.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.sdk.deviceid.g;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;
import com.meituan.android.payguard.RequestCryptUtils;
import com.meituan.android.privacy.aop.PrivacyHookHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EncryptBridgeCommand extends NeoBridge {

    public static final int BASE_VALUE = 0;

    @NonNull
    @Override
    public final String getAction() {
        return "encrypt";
    }

    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject params) {
        // Gson converts params into a Map of strings; a null or empty map gets a 400 and no task
        // is started.
        Map<String, String> encryptKeys = GsonProvider.getGson().fromJson(params,
                new TypeToken<Map<String, String>>() {
                }.getType());
        if (PrivacyHookHelper.isMapEmpty(encryptKeys)) {
            return buildResponse(400, "Bad Request", null);
        } else {
            new EncryptTask().execute(encryptKeys);
            return buildResponse(201, "created", null);
        }
    }

    /**
     * Holds the output of one encrypt call. The no-argument constructor leaves every field null,
     * which is the failure marker; resultMap is transient, so Gson serialization skips it.
     */
    public static final class EncryptResult {
        public String aesKey;
        public String encryptKey;
        public transient Map<String, String> resultMap;
        public String[] encryptData;

        public final String getAesKey() {
            return aesKey;
        }

        public EncryptResult() {
        }

        /**
         * resultMap starts null and is filled in by doInBackground only after all three fields
         * pass its check.
         */
        public EncryptResult(String aesKey, String encryptKey, String[] encryptData) {
            this.aesKey = aesKey;
            this.encryptKey = encryptKey;
            this.encryptData = encryptData;
            resultMap = null;
        }

        public final String getEncryptKey() {
            return encryptKey;
        }

        public final Map<String, String> getResultMap() {
            return resultMap;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final class EncryptTask extends AsyncTask<Map<String, String>, Void, EncryptResult> {

        @Override
        @SafeVarargs
        public final EncryptResult doInBackground(Map<String, String>... params) {
            // execute must be given exactly one map; any other count returns null, which
            // onPostExecute treats as failure.
            if (params == null || params.length != 1) {
                return null;
            }
            Map<String, String> originDatas = params[BASE_VALUE];
            if (PrivacyHookHelper.isMapEmpty(originDatas)) {
                return new EncryptResult();
            }
            // fields and values are filled in the same iteration order, so index i of the
            // encrypted output can be matched back to fields.get(i).
            List<String> fields = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (Map.Entry<String, String> entry : originDatas.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // A single null value aborts the whole request with an empty result, rather than
                // encrypting the remaining entries.
                if (value == null) {
                    return new EncryptResult();
                }
                fields.add(key);
                values.add(value);
            }
            EncryptResult encryptResult;

            String[] originValueArray = (String[]) PrivacyHookHelper.toStringArray(values);

            String uuid = "";
            if (TextUtils.isEmpty(uuid)) {
                uuid = "uuid";
            }
            // The current time in milliseconds is passed to encrypt together with uuid, the value
            // array and the literal 1.
            String timestamp = String.valueOf(System.currentTimeMillis());
            // A null or empty array from toStringArray is replaced by an empty String array before
            // encrypt is called.
            originValueArray = originValueArray == null || originValueArray.length == 0 ? new String[0] : originValueArray;
            try {
                String[] resultArray =
                        RequestCryptUtils.encrypt(uuid, timestamp, originValueArray, 1);
                // The returned array is read as the encrypted values followed by two trailing
                // entries: the second-to-last is the encrypt key and the last is the aes key. For
                // input values [a, b], a result of length 4 puts the data at 0..1, the encrypt key
                // at 2 and the aes key at 3. Fewer than two entries count as failure.
                if (resultArray == null || resultArray.length < 2) {
                    encryptResult = new EncryptResult();
                } else {
                    String aseHexKey = resultArray[resultArray.length - 1];
                    String encryptKey = resultArray[resultArray.length - 2];
                    String[] value = new String[resultArray.length - 2];
                    System.arraycopy(resultArray, 0, value, 0, resultArray.length - 2);
                    encryptResult = new EncryptResult(aseHexKey, encryptKey, value);
                }
            } catch (Throwable e) {
                e.getMessage();
                encryptResult = new EncryptResult();
            }
            // The map is rewritten only when both keys are non-empty and encryptData exists. The
            // loop indexes encryptData by field position, so it relies on encrypt returning one
            // value per input, in the same order.
            boolean result = !TextUtils.isEmpty(encryptResult.aesKey)
                    && !TextUtils.isEmpty(encryptResult.encryptKey)
                    && encryptResult.encryptData != null;
            if (result) {
                for (int i = BASE_VALUE; i < fields.size(); i++) {
                    // The caller's map is modified in place, replacing each plaintext value with
                    // its encrypted counterpart, and is then reused as resultMap.
                    originDatas.put(fields.get(i), encryptResult.encryptData[i]);
                }
                encryptResult.resultMap = originDatas;
            }
            return encryptResult;
        }

        @Override
        public final void onPostExecute(EncryptResult encryptResult) {
            super.onPostExecute(encryptResult);
            // a failed encryption yields a result without key
            if (encryptResult == null || encryptResult.getAesKey() == null) {
                // A null result (wrong argument count) and a default EncryptResult both end here
                // as 500.
                dispatchResult(
                        500,
                        "Internal Server Error",
                        null);
            } else {
                JsonObject responseData = new JsonObject();
                // The aes key string's bytes are passed through g.p before being sent.
                // encrypt_data comes from resultMap, which doInBackground sets only when aesKey,
                // encryptKey and encryptData were all present.
                responseData.addProperty("aes_key", g.p(encryptResult.getAesKey().getBytes()));
                responseData.addProperty("encrypt_key", encryptResult.getEncryptKey());
                responseData.add("encrypt_data", DataConverter.mapToJsonObject(encryptResult.getResultMap()));
                dispatchResult(200, "", responseData);
            }
        }
    }
}
