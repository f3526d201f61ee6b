/*
 * Contract for callbacks driven by RouterActivityProxy. A callback receives the result of a launch
 * made under its key, names its restore key, and rebuilds itself from a String-constructed
 * instance after the activity is recreated.
 */
package com.meituan.android.paybase.payrouter.callback;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.paybase.payrouter.RouterActivityProxy;

public interface ProxyCallback {
    /**
     * activity.onActivityResult回调中使用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 用于从保存的状态中恢复
     */
    public void restoreState(Bundle savedState, String key, RouterActivityProxy proxy);

    /**
     * 用于bundle获取对应的key
     */
    public String getRestoreKey(Bundle savedState);

}
