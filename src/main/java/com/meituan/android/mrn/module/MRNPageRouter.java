package com.meituan.android.mrn.module;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.container.ContainerUtil;
import com.meituan.android.mrn.module.utils.ResultCallback;
import com.meituan.android.mrn.router.PageRouterImpl;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.android.mrn.utils.RootViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转模块
 */
@Deprecated
@ReactModule(name = MRNPageRouter.MODULE_NAME, canOverrideExistingModule = true)
public class MRNPageRouter extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNPageRouter";
    /**
     * When a delegate is set, it takes precedence over pageRouterImpl in every route method. Only
     * the rootTag branch of closeWithParams bypasses both.
     */
    private PageRouterDelegate pageRouter;

    /**
     * This is set here and never reassigned, so the else-if null checks only matter if that
     * changes.
     */
    private PageRouterImpl pageRouterImpl = new PageRouterImpl();

    public MRNPageRouter(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public ReactApplicationContext getReactContext() {
        return getReactApplicationContext();
    }

    /**
     * This returns whatever activity is current, which can be null when none is attached.
     */
    public Activity getActivty() {
        return getCurrentActivity();
    }

    /**
     * Passing null here restores the built-in PageRouterImpl path.
     */
    @Deprecated
    public void setPageRouter(PageRouterDelegate pageRouter) {
        this.pageRouter = pageRouter;
    }

    /**
     * JavaScript to navigate to the native screen.
     *
     * @param url  route
     * @param data parameter
     */
    @ReactMethod
    public void openUrl(String url, ReadableMap data) {
        if (pageRouter != null) {
            pageRouter.openUrl(url, data, null);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.openUrl(getCurrentActivity(), getReactContext(), url, data, null);
        }
    }

    /**
     * JavaScript to navigate to the native screen, and then to return to the
     * callback after an error or cancel with the current page。
     *
     * @param url     route
     * @param data    parameter
     * @param promise ES6 Promise
     */
    @ReactMethod
    public void openUrlWithResult(String url, ReadableMap data, Promise promise) {
        openUrlWithResultCustom(url, data, null, promise);
    }

    /**
     * JavaScript to navigate to the native screen, and then to return to the
     * callback after an error or cancel with the current page。
     *
     * @param url     route
     * @param data    parameter
     * @param promise ES6 Promise
     * @param customData custom data
     */
    @ReactMethod
    public void openUrlWithResultCustom(String url, ReadableMap data, ReadableMap customData, final Promise promise) {
        // The delegate gets the raw maps and the promise as they are. Only the built-in path
        // converts the maps to JSON and attaches the promise to the activity.
        if (pageRouter != null) {
            pageRouter.openUrlWithResult(url, data, customData, promise);
        } else if (pageRouterImpl != null) {
            JSONObject jsonObject = null;
            if (data != null) {
                jsonObject = new JSONObject(JsonUtils.toMap(data));
            }

            JSONObject customJsonObject = null;
            if (customData != null) {
                customJsonObject = new JSONObject(JsonUtils.toMap(customData));
            }

            // onSuccess below does nothing, so any resolve has to come through this attachment.
            // The callback only handles the error path.
            ContainerUtil.attachPromise(getActivty(), promise);
            pageRouterImpl.openUrlWithResult(getCurrentActivity(), getReactContext(), url, jsonObject, customJsonObject, new ResultCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                }

                @Override
                public void onError(String message, Throwable throwable, JSONObject userInfo) {
                    // If userInfo is missing or cannot be converted, the promise is rejected
                    // without userInfo.
                    try {
                        promise.reject(message, throwable, userInfo == null ? null : JsonUtils.toWritableMap(userInfo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        promise.reject(message, throwable);
                    }
                }
            });
        }
    }

    /**
     * JavaScript to navigate to the native screen.
     *
     * @param url  route
     * @param data parameter
     */
    @ReactMethod
    public void startActivity(String url, String data) {
        if (pageRouter != null) {
            pageRouter.startActivity(url, data);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.startActivity(getCurrentActivity(), getReactContext(), url, data);
        }
    }

    /**
     * JavaScript to navigate to the native screen, and then to return to the
     * callback after an error or cancel with the current page。
     *
     * @param url         route
     * @param data        parameter
     * @param requestCode requestCode
     */
    @ReactMethod
    public void startActivityForResult(String url, String data, int requestCode) {
        if (pageRouter != null) {
            pageRouter.startActivityForResult(url, data, requestCode);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.startActivityForResult(getCurrentActivity(), getReactContext(), url, data, requestCode);
        }
    }

    @ReactMethod
    public void closeWithParams(ReadableMap params) {
        // A rootTag closes just that root view, without going through either router.
        if (params != null && params.hasKey("rootTag")) {
            int rootTag = params.getInt("rootTag");
            RootViewUtil.closeRootView(rootTag);
        } else if (pageRouter != null) {
            pageRouter.close();
        } else {
            if (pageRouterImpl != null) {
                pageRouterImpl.close(getCurrentActivity());
            }
        }
    }

    /**
     * Null params skip the rootTag branch and close the current page through the router.
     */
    @ReactMethod
    public void close() {
        closeWithParams(null);
    }

    /**
     * The tag is wrapped so that closeWithParams takes the rootTag branch.
     */
    @ReactMethod
    public void closeWithRootTag(int rootTag) {
        WritableMap params = Arguments.createMap();
        params.putInt("rootTag", rootTag);
        closeWithParams(params);
    }

    /**
     * This behaves the same as close() with no rootTag.
     */
    @ReactMethod
    public void backPressed() {
       if (pageRouter != null) {
           pageRouter.close();
       } else {
           if (pageRouterImpl != null) {
               pageRouterImpl.close(getCurrentActivity());
           }
       }
    }

    /**
     * Sets the result of the current page.
     *
     * @param data parameter
     */
    @ReactMethod
    public void setResult(String data) {
        if (pageRouter != null) {
            pageRouter.setResult(data);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.setResult(getCurrentActivity(), data);
        }
    }

    /**
     * JavaScript to navigate to the given route.
     *
     * @param url route
     */
    @ReactMethod
    public void go(String url) {
        if (pageRouter != null) {
            pageRouter.go(url);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.go(getCurrentActivity(), getReactContext(), url);
        }
    }

    /**
     * 发送邮件
     *
     * @param email 邮件地址
     */
    @ReactMethod
    public void sendMail(String email) {
        if (pageRouter != null) {
            pageRouter.sendMail(email);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.sendMail(getCurrentActivity(), getReactContext(), email);
        }
    }

    /**
     * This agrees with the annotation and lets the module replace another one registered under the
     * same name.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }
}
