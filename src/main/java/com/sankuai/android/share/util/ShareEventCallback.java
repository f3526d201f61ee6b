/*
 * Receives statistics events from EventManager for one registrar and keeps a trimmed copy of the
 * latest event in that registrar's shareData. Events that arrive while the registrar's
 * currentActivityName is the share panel or the screenshot float window are dropped, so the kept
 * data describes the page the share started from.
 */
package com.sankuai.android.share.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.common.statistics.dispatcher.IEventCallback;

import org.json.JSONObject;

/**
 * EventManager 回调封装
 */
public final class ShareEventCallback implements IEventCallback {

    /**
     * Shared state owner: currentActivityName is read from it and shareData is written to it.
     */
    public final ShareEventRegistrar shareTask;

    public ShareEventCallback(ShareEventRegistrar shareTask) {
        this.shareTask = shareTask;
    }

    @Override
    public void onEvent(JSONObject jsonObject) {
        // 分享面板本身的PV不需要保存
        if (TextUtils.equals(shareTask.currentActivityName, "com.sankuai.android.share.ShareActivity")
                || TextUtils.equals(shareTask.currentActivityName, "com.meituan.android.screenshot.ScreenShotFloatWindowActivity")) {
            return;
        }
        //为空时，不会更新shareData，保留原有
        if (jsonObject != null) {
            // Only category and evs.val_cid are kept, each only when non-empty; e.g.
            // {"category":"c1","evs":{"val_cid":"v9","x":1}} becomes
            // {"category":"c1","val_cid":"v9"}, while an event with neither still replaces
            // shareData with an empty object.
            JsonObject filterData = new JsonObject();
            String category = jsonObject.optString("category", "");
            if (!TextUtils.isEmpty(category)) {
                filterData.addProperty("category", category);
            }

            JSONObject evsJson = jsonObject.optJSONObject("evs");
            if (evsJson != null) {
                String val_cid = evsJson.optString("val_cid", "");
                if (!TextUtils.isEmpty(val_cid)) {
                    filterData.addProperty("val_cid", val_cid);
                }
            }
            shareTask.shareData = filterData;
            DeskDataUtils.logShareTag("com.meituan.android.common.statistics.dispatcher.IEventCallback.onEvent 执行 ，" + "data 被更新 ， data=" + shareTask.shareData.toString());

        }
    }

}
