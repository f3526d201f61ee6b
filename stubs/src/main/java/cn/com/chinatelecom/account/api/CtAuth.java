package cn.com.chinatelecom.account.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the telecom carrier's one-key sign-in SDK, which no registry serves and which
 * needs the carrier's gateway: a pre-login always answers that carrier sign-in is not available,
 * so the app falls back to its other sign-in ways.
 */
public final class CtAuth {

    /** The result code of every failed request. */
    public static final int CODE_UNAVAILABLE = -1;

    public static Context mContext;

    private static final CtAuth INSTANCE = new CtAuth();

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, Object traceLogger) {
        mContext = context.getApplicationContext();
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", CODE_UNAVAILABLE);
            result.put("msg", "Carrier sign-in is not available");
        } catch (JSONException ignored) {
            // constant keys and values
        }
        listener.onResult(result.toString());
    }
}
