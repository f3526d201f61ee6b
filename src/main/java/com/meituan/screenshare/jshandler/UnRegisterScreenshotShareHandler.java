/*
 * Undoes a screenshot-share registration for a JS bridge caller. exec reads the five identifying
 * strings and rejects the call with code -1 if buName, cid or pageUrlString is empty. Otherwise it
 * builds a ScreenShareBean from those strings and asks ScreenShareManager to unregister it,
 * turning a false result into code -2.
 */
package com.meituan.screenshare.jshandler;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.screenshare.ScreenShareManager;
import com.meituan.screenshare.entity.ScreenShareBean;
import com.sankuai.common.utils.JsonUtils;

import org.json.JSONObject;

public class UnRegisterScreenshotShareHandler extends BaseJsHandler {
    public static final String TAG = "share.unRegisterScreenShotShare ";

    private static final String UNREGISTER_SCREEN_SHARE_MSG = "未传必传参数";

    private static final int UNREGISTER_SCREEN_SHARE_FAILED_CODE = -1;

    private static final String UNREGISTER_SCREEN_SHARE_OTHER_MSG = "传入数据不是注册数据";

    private static final int UNREGISTER_SCREEN_SHARE_OTHER_FAILED_CODE = -2;

    /**
     * The bean holds only the identifying fields and none of the options.
     * ScreenShareManager.unregister decides whether it matches a registration, and its boolean is
     * returned unchanged.
     */
    private boolean unRegisterScreenShotShare(String buName, String cid, String pageUrlString, String urlString, String identifier) {
        ScreenShareBean bean = new ScreenShareBean(buName, cid, pageUrlString, urlString, identifier);
        return ScreenShareManager.getInstance().unregister(jsHost().getContext(), bean);

    }

    @Override
    public void exec() {
        JSONObject argJson = jsBean().argsJson;
        String buName = JsonUtils.getString(argJson, "buName");
        String cid = JsonUtils.getString(argJson, "cid");
        String pageUrlString = JsonUtils.getString(argJson, "pageUrlString");
        String urlString = JsonUtils.getString(argJson, "urlString");
        String identifier = JsonUtils.getString(argJson, "identifier");
        // The screenshot-share switch is not checked here, so unregistering also runs while
        // sharing is switched off.
        if (TextUtils.isEmpty(buName) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(pageUrlString)) {
            jsCallbackError(UNREGISTER_SCREEN_SHARE_FAILED_CODE, UNREGISTER_SCREEN_SHARE_MSG);
        } else {
            boolean isSuccess = unRegisterScreenShotShare(buName, cid, pageUrlString, urlString, identifier);
            if (isSuccess) {
                jsCallback();
            } else {
                // Code -2 separates "not a registered entry" from the -1 missing-parameter case.
                jsCallbackError(UNREGISTER_SCREEN_SHARE_OTHER_FAILED_CODE, UNREGISTER_SCREEN_SHARE_OTHER_MSG);
            }
        }
    }

    @Override
    public String getSignature() {
        return "p2a+xxUwZYJYfJuxKbD2pnZDY/tqltUAYe6XUhMGjvVzVBFMUWDLRmbH0aVcgdb78DioTEnTfn0AboJc9VJ6Eg==";
    }

}
