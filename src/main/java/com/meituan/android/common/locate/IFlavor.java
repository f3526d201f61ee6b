package com.meituan.android.common.locate;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** What differs between builds of the locate SDK: the cloud controls it reads and its start hook. */
public interface IFlavor {
    void getCloudControlForLocate(JSONObject locControl, SharedPreferences.Editor editor, Context context) throws JSONException;

    void startMainLocateWorkFlowCallBack(Context context);
}
