/*
 * Bridge module "RETStorage" that gives JavaScript blocking, synchronous get, set and remove calls
 * on StorageUtil shared values. Each method reads "key" from params and returns KEY_DEFAULT_VALUE
 * when params is null or the key is empty. Otherwise it calls StorageUtil with the mReactContext
 * saved in the constructor. Set and clear then return KEY_SUCCESS_VALUE. Before that, each method
 * lets PatchProxy route the call through changeQuickRedirect.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import javax.annotation.Nonnull;

public class RETStorageModule extends ReactContextBaseJavaModule {
    public RETStorageModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        if(PatchProxy.isSupport(new Object[]{reactContext}, this, changeQuickRedirect, 7453070)){
            PatchProxy.accessDispatch(new Object[]{reactContext}, this, changeQuickRedirect, 7453070);
        }else {
            // Every StorageUtil call uses this context, and it is assigned only when the
            // constructor is not redirected.
            mReactContext = reactContext;
        }
    }
    
    public ReactApplicationContext mReactContext;
    /**
     * The empty string returned by all three methods when params is null or the key is empty.
     */
    public static final String KEY_DEFAULT_VALUE = "";
    /**
     * Returned as a String rather than a boolean because each synchronous method here declares a
     * String return.
     */
    public static final String KEY_SUCCESS_VALUE = "true";
    
    @Override
    public String getName() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16467975)){
            return (String)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16467975);
        }else {
            return "RETStorage";
        }
    }
    
    /**
     * 获取缓存值
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getStorageSync(ReadableMap params) {
        if(PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, 1052203)){
            return (String)PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, 1052203);
        }else {
        // Because the method is a blocking synchronous one, the JS thread waits for this return
        // value, so bad input yields "" rather than an exception.
        if (params == null) {
            return KEY_DEFAULT_VALUE;
        }
        
        String key = params.getString("key");
        if (TextUtils.isEmpty(key)) {
            return KEY_DEFAULT_VALUE;
        }
        
        // Returns StorageUtil's value for the key as is.
        return StorageUtil.getSharedValue(mReactContext, key);
        }
    }
    
    /**
     * 设置缓存值
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String setStorageSync(ReadableMap params) {
        if(PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, 14369787)){
            return (String)PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, 14369787);
        }else {
        if (params == null) {
            return KEY_DEFAULT_VALUE;
        }
        
        String key = params.getString("key");
        // The value is not checked, so an empty or absent value is still handed to putSharedValue.
        String value = params.getString("value");
        if (TextUtils.isEmpty(key)) {
            return KEY_DEFAULT_VALUE;
        }
        
        // level is passed unchanged to putSharedValue, which decides its meaning.
        int level = params.getInt("level");
        StorageUtil.putSharedValue(mReactContext, key, value, level);
        return KEY_SUCCESS_VALUE;
        }
    }
    
    /**
     * 移除缓存值
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String clearStorageSync(ReadableMap params) {
        if(PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, 7793803)){
            return (String)PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, 7793803);
        }else {
        if (params == null) {
            return KEY_DEFAULT_VALUE;
        }
        
        String key = params.getString("key");
        if (TextUtils.isEmpty(key)) {
            return KEY_DEFAULT_VALUE;
        }
        
        // "true" is returned after the call whether or not the key existed.
        StorageUtil.clearShareValue(mReactContext, key);
        return KEY_SUCCESS_VALUE;
        }
    }
    /**
     * One static redirect target is shared by all instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
