package com.meituan.android.recce.common.bridge.eventCenter;

import com.google.gson.JsonArray;
import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;

/**
 * @protocol
 * @name Recce.postEvent
 * @description  远程触发事件
 * @param eventName             事件名称
 * @param eventData             eventName对应的数据
 * @example
 * Recce.postEvent("某事件名",'{"data": "data"}');
 * Recce.postEvent("某事件名",' ');
 */

public class ReccePublishApi extends RecceCustomApi {
    @RecceInterface(paramsList = {"eventName", "eventData"}, resultList = {})
    public byte[] postEvent(String eventName, String eventData, JsonArray jsonArray){

        // A null or empty event name is ignored by EventCenter.
        EventCenter.getInstance().postEvent(eventName,eventData);

        // Always answers "1", whether or not any listener received the event.
        return "1".getBytes();
    }
}
