package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.bridge.RecceInterfaceCallback;

/**
 * @protocol
 * @name Recce.callKnbBridge
 * @description  调用knb桥
 * @param methodName             方法名
 * @param param                  方法入参
 * @param continueCallback       是否持续调用回调
 * @param callbackId             callbackId
 * @param callback               回调
 * @example
 * Recce.callKnbBridge({
 *              methodName: knbInvokeName,
 *              param: options,
 *              callbackId: this.callBackId,
 *              continueCallback: true
 *          }, (error,result)=>{
 *             console.log("====callback");
 *      });
 */
public class RecceKnbApi extends RecceCustomApi{
    @RecceInterface(paramsList = {}, resultList = {})
    public void callKnbBridge(String methodName, String param, boolean continueCallback, String callbackId, RecceInterfaceCallback callback){

        // Without an Activity, the call fails immediately with "activity is null".
        final Activity activity = getActivity();
        if(activity == null ){
            if(callback!=null) {
                callback.onFail("activity is null");
            }
            return;
        }

        // Always posted to the main looper, even when already on the main thread. The bridge
        // therefore runs, and the callback fires, only after this method returns.
        new Handler(Looper.getMainLooper()).post(()-> RecceKNBBridgeInvoker.invoke(activity, getRecceContext(), methodName, param, callbackId, callback, continueCallback));
    }
}
