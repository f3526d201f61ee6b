/*
 * Gives JavaScript two file helpers: a system document picker whose chosen URI comes back through
 * a promise, and a reader that turns a JSON asset into a map from name to version. The picker
 * works in two steps. First, selectFile registers a SelectFileListener and starts the picker
 * activity under a fixed request code. Later, the listener settles the promise and unregisters
 * itself when the result with that code arrives.
 */
package com.meituan.android.mrn.debug.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.android.mrn.utils.AssetsReader;

import java.lang.ref.WeakReference;

public class IOModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNIOModule";
    /**
     * Request code that ties the picker launch to its result; onActivityResult ignores every other
     * code.
     */
    private static final int READ_REQUEST_CODE = 42;

    public IOModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void selectFile(Promise promise) {
        SelectFileListener listener = null;
        try {
            Intent intent;
            // KitKat and later use the document-opening action, while older releases fall back to
            // GET_CONTENT. Both are limited to openable items of any MIME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            listener = new SelectFileListener(getReactApplicationContext(), promise);
            // The listener is registered before the activity starts, so the result cannot arrive
            // unheard. If starting fails, the catch removes the listener again so it does not
            // linger.
            getReactApplicationContext().addActivityEventListener(listener);

            getReactApplicationContext().startActivityForResult(intent, READ_REQUEST_CODE, null);
        } catch (Exception e) {
            if (listener != null) {
                getReactApplicationContext().removeActivityEventListener(listener);
            }
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getAssetsContent(String path, Promise promise) {
        // A null or empty path is rejected as ILLEGAL_ARGUMENT before any asset access.
        if (TextUtils.isEmpty(path)) {
            promise.reject("ILLEGAL_ARGUMENT", "文件名为空");
            return;
        }
        try {
            String content = AssetsReader.readAssetFile(getReactApplicationContext(), path, false);
            // An empty or null read result is rejected as EMPTY_RESULT before any parsing.
            if (TextUtils.isEmpty(content)) {
                promise.reject("EMPTY_RESULT", "文件内容为空");
                return;
            }

            WritableMap resultMap = Arguments.createMap();
            JsonParser parser = new JsonParser();
            // Expects a JSON array of objects that each carry string fields name and version; for
            // example, [{"name":"a","version":"1.0"}] resolves to {a: "1.0"}. A later entry with
            // an already used name overwrites the earlier one. Malformed JSON or a missing field
            // throws, and the catch rejects the promise.
            for (JsonElement element : parser.parse(content).getAsJsonArray()) {
                resultMap.putString(element.getAsJsonObject().get("name").getAsString(), element.getAsJsonObject().get("version").getAsString());
            }
            promise.resolve(resultMap);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    private static class SelectFileListener implements ActivityEventListener {

        /**
         * Held weakly so the pending listener does not keep the React context alive. If the
         * context has been collected, the listener cannot unregister itself but still settles the
         * promise.
         */
        private WeakReference<ReactApplicationContext> contextRef;
        private Promise promise;

        SelectFileListener(ReactApplicationContext applicationContext, Promise promise) {
            this.contextRef = new WeakReference<>(applicationContext);
            this.promise = promise;
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == READ_REQUEST_CODE) {
                if (contextRef != null && contextRef.get() != null) {
                    // Unregistering on the first matching result means a later result with the
                    // same code is not delivered to this promise again.
                    contextRef.get().removeActivityEventListener(this);
                }
                // The result data contains a URI for the document or directory that
                // the user selected.
                Uri uri;
                // A cancelled pick, a missing result Intent or a missing URI falls through to the FAIL rejection.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                        promise.resolve(uri.toString());
                        return;
                    }
                }
                promise.reject("FAIL", "打开文件失败！");

            }
        }

        @Override
        public void onNewIntent(Intent intent) {

        }
    }
}
