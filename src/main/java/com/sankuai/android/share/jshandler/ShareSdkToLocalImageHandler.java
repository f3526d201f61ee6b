/*
 * JavaScript bridge handler that stores data passed from a web page and returns a key for it. exec
 * reads the url argument and hands it to ShareImageUtils.putShareData. It answers the page with a
 * fileKey field holding the returned key, or with error code -1 when either the argument or the
 * key is empty.
 */
package com.sankuai.android.share.jshandler;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.common.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSdkToLocalImageHandler extends BaseJsHandler {
    private static final int ERROR_CODE = -1;

    public ShareSdkToLocalImageHandler() {
    }

    @Override
    public String getSignature() {
        return "C4ntlyugzbkcNYZ2srT0TBxUeswD/ykwhPc5G3B1qLxrlb46CRSLWjC6eHIDAOOWT12UNIXWtyawyZG6G5Tp9g==";
    }

    @Override
    public void exec() {
        String base64Url = JsonUtils.getString(this.jsBean().argsJson, "url");
        if (TextUtils.isEmpty(base64Url)) {
            DeskDataUtils.logShareTag("base64Url is empty");
            this.jsCallbackError(-1, "base64Url is empty");
            return;
        }

        // An empty key is reported to the page as an error, with the same message used for an
        // empty argument.
        String key = ShareImageUtils.putShareData(base64Url);
        if (TextUtils.isEmpty(key)) {
            DeskDataUtils.logShareTag("key is empty");
            this.jsCallbackError(-1, "base64Url is empty");
            return;
        }

        JSONObject result = new JSONObject();

        // If put throws, the trace is printed and the page still receives the object as it stands.
        try {
            result.put("fileKey", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeskDataUtils.logShareTag("result:" + result);
        this.jsCallback(result);
    }
}
