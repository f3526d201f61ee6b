package com.sankuai.waimai.alita.api;

import com.sankuai.waimai.alita.core.intention.IntentionTask;

/** The Alita service as other modules reach it through ServiceLoader ("alita_service"). */
public interface AlitaApi {
    void init(String biz, CompletionCallback completionCallback);

    void startBiz(String biz, CompletionCallback completionCallback);

    void stopBiz(String biz);

    void update(String biz);

    IntentionTask subscribeIntention(String strategy, String intention, ChangeCallback changeCallback);
}
