package com.meituan.passport.oauthlogin.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.oauthlogin.OauthLoginHelper;
import com.meituan.passport.oauthlogin.model.OAuthResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the bridge handlers that start with a third party's authorization: exec opens that
 * party's OAuth page from the page's activity, and its result comes back through onActivityResult
 * as doOAuthSuccess with the account, or doOAuthFail with the reason.
 */
public abstract class OAuthBaseJSHandler extends BaseJsHandler {
    private final String oauthType;
    private final int requestCode;
    private final String partyName;

    protected OAuthBaseJSHandler(String oauthType, int requestCode, String partyName) {
        this.oauthType = oauthType;
        this.requestCode = requestCode;
        this.partyName = partyName;
    }

    @Override
    public void exec() {
        Activity activity = jsHost() == null ? null : jsHost().getActivity();
        if (!(activity instanceof FragmentActivity)) {
            doOAuthFail("activity is not available");
            return;
        }
        Intent intent = OauthLoginHelper.getInstance().getAuthIntent(oauthType);
        if (intent == null) {
            doOAuthFail(partyName + "授权不可用");
            return;
        }
        activity.startActivityForResult(intent, this.requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return;
        }
        OAuthResult result = resultCode == Activity.RESULT_OK ? OAuthResult.fromIntent(data) : null;
        if (result == null) {
            String message = OauthLoginHelper.getInstance().getErrorMessage(data);
            doOAuthFail(TextUtils.isEmpty(message) ? partyName + "授权失败" : message);
            return;
        }
        Activity activity = jsHost() == null ? null : jsHost().getActivity();
        doOAuthSuccess(activity instanceof FragmentActivity ? (FragmentActivity) activity : null, result);
    }

    /** The party authorized the account; subclasses go on with it. */
    protected void doOAuthSuccess(FragmentActivity activity, OAuthResult result) {
    }

    protected void doOAuthFail(String error) {
        jsCallbackError(-1, error);
    }

    /** Answers the page with success, the label as its message and data as its data. */
    public void doJsStatusCallback(String label, Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "success");
            result.put("message", label);
            result.put("data", data);
        } catch (JSONException ignored) {
        }
        jsCallback(result);
    }
}
