/*
 * React Native module registered as "RETUserProfile" that lets JavaScript read the logged-in
 * user's name and avatar, ask the passport client to refresh user info, and start profile edits.
 * Edits go to the UserProfileBusiness singleton. It also receives activity results and new intents
 * through the listener that the constructor attaches to the React context. Its ResultCallback
 * settles the JavaScript promise with a boolean. Every method first asks PatchProxy whether its
 * method id is redirected, and if so dispatches there and skips its own body.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.retail.init.InitCallback;
import com.meituan.passport.PassportClient;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.mrn.business.UserProfileBusiness;
import com.meituan.retail.c.android.mrn.business.UserProfileCallbacks.ResultCallback;
import com.meituan.retail.elephant.initimpl.app.AppAccountManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UserProfileModule extends ReactContextBaseJavaModule {
    /**
     * Type codes that JavaScript passes to setUserProfile; BIRTHDAY is accepted but never starts
     * an edit.
     */
    public static final int NAME = 0;
    public static final int BIRTHDAY = 1;
    public static final int AVATAR_FROM_ALBUM = 2;
    public static final int AVATAR_FROM_CAMERA = 3;

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Forwards each activity result and new intent seen by the React context to
     * UserProfileBusiness, the same singleton that runs the edit flows started by setUserProfile.
     */
    public ActivityEventListener mActivityEventListener;

    public UserProfileModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // When PatchProxy reports support for id 4188930, the whole constructor body is replaced,
        // so neither the listener nor the init callback is set up here.
        if (PatchProxy.isSupport(new Object[]{reactContext}, this, changeQuickRedirect, 4188930)) {
            PatchProxy.accessDispatch(new Object[]{reactContext}, this, changeQuickRedirect, 4188930);
            return;
        }

        this.mActivityEventListener = new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                super.onActivityResult(activity, requestCode, resultCode, data);
                UserProfileBusiness.getInstance().onActivityResult(activity, requestCode, resultCode, data);
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                UserProfileBusiness.getInstance().onNewIntent(intent);
            }
        };
        // The init callback is registered before the listener is added to the context.
        UserProfileBusiness.getInstance().registerInitCallback(new InitCallback());
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, 10497571)) {
            return (String) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, 10497571);
        }
        return "RETUserProfile";
    }

    @ReactMethod
    public void getUserEXInfo(Promise promise) {
        if (PatchProxy.isSupport(new Object[]{promise}, this, changeQuickRedirect, 1242538)) {
            PatchProxy.accessDispatch(new Object[]{promise}, this, changeQuickRedirect, 1242538);
            return;
        }

        // With no account, the promise resolves with null rather than rejecting, so JavaScript
        // must check for null before reading userName or avatarURL.
        RetailAccount mRetailAccount = AppAccountManager.getInstance().getAccount();
        if (mRetailAccount != null) {
            WritableMap map = Arguments.createMap();
            map.putString("userName", mRetailAccount.username);
            map.putString("avatarURL", mRetailAccount.avatarUrl);
            promise.resolve(map);
        } else {
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void notifyUserInfoUpdate(Promise promise) {
        if (PatchProxy.isSupport(new Object[]{promise}, this, changeQuickRedirect, 8247342)) {
            PatchProxy.accessDispatch(new Object[]{promise}, this, changeQuickRedirect, 8247342);
            return;
        }
        try {
            // The promise resolves as soon as refreshUserInfo returns. An exception thrown during
            // the call becomes a rejection with code "notifyUserInfoUpdate" and the exception's
            // message.
            PassportClient.getInstance(getReactApplicationContext()).refreshUserInfo(getCurrentActivity());
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject("notifyUserInfoUpdate", e.getMessage());
        }
    }

    @ReactMethod
    public void setUserProfile(int type, final Promise promise) {
        // The int is boxed so it can travel in the Object array that PatchProxy inspects.
        if (PatchProxy.isSupport(new Object[]{new Integer(type), promise}, this, changeQuickRedirect, 3286975)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(type), promise}, this, changeQuickRedirect, 3286975);
            return;
        }

        // A null result counts as failure: onResult(null) resolves false, while
        // onResult(Boolean.TRUE) resolves true.
        ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                promise.resolve(aBoolean != null && aBoolean);
            }
        };

        // Only NAME, AVATAR_FROM_ALBUM and AVATAR_FROM_CAMERA hand the promise to
        // UserProfileBusiness via the callback. BIRTHDAY and unknown codes, such as 7, resolve
        // false at once.
        switch (type) {
            case NAME:
                UserProfileBusiness.getInstance().updateName(getCurrentActivity(), callback);
                break;
            case BIRTHDAY:
                promise.resolve(false);
                break;
            case AVATAR_FROM_ALBUM:
                UserProfileBusiness.getInstance().updateAvatarFromAlbum(getCurrentActivity(), callback);
                break;
            case AVATAR_FROM_CAMERA:
                UserProfileBusiness.getInstance().updateAvatarFromCamera(getCurrentActivity(), callback);
                break;
            default:
                promise.resolve(false);
                break;
        }
    }
}
