/*
 * Provides fixed native methods that JavaScript integration tests call to exercise each bridge
 * path: a resolved promise, a rejected promise, a thrown exception, success and failure callbacks,
 * a call with no reply, and a blocking synchronous call. None of them keeps state, and every reply
 * is built only from the string passed in.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class IntegrationTestModule extends ReactContextBaseJavaModule {

    public  static final String MODULE_NAME = "IntegrationTestModule";

    public IntegrationTestModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void testNativeModuleBridge(String message, Promise promise){
        try {
            // A null message formats as "Hi null, ..."; the catch covers any failure in
            // String.format.
            String content = String.format("Hi %s, This is from NativeModule message", message);
            promise.resolve(content);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void testNativeModuleExceptionBridge(String message, Promise promise){
        try {
            String content = String.format("Hi %s, This is from NativeModule message", message);
            List<String> list = new ArrayList<>();
            // 访问空列表越界，用于触发异常
            String item = list.get(3);
            // Never reached: the get on the empty list throws IndexOutOfBoundsException, so every
            // call ends in the rejection below.
            promise.resolve(content);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void testMakeCrash() throws Exception {
        // Throws out of the bridge call with no promise to reject, so the test can observe how an
        // uncaught native exception is handled.
        throw new Exception("devuser MRN 崩溃测试");
    }

    @ReactMethod
    public void testNativeModuleBridgeCallback(String name, Callback success, Callback failure) throws Exception {
        final String  content = "Hello " + name + " This is callback from NativeModule";
        // Calls success only when name equals "error" and calls failure for every other name; a
        // null name throws NullPointerException from equals.
        if (name.equals("error")){
            success.invoke(content);
        }else {
            failure.invoke("Hello This is callback error from NativeModule");

        }

    }

    @ReactMethod
    public void testNativeModuleBridgeNoCallback(String name) throws Exception {
        final String  content = "Hello " + name + " This is from NativeModule NoCallback";
        System.out.println("这里找个跟NSlog等同的方法"+content);
    }

    @ReactMethod (isBlockingSynchronousMethod = true)
    public void testNativeModuleBridgeBlockingSync(String name) throws Exception {
        final String  content = "Hello " + name + " This is Synchronous method";
        System.out.println("这里找个跟NSlog等同的方法"+content);

    }
}
