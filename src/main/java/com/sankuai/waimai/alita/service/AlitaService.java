/*
 * Implements the AlitaApi calls by handing them to AlitaEngine or IntentionManager. Caller
 * callbacks are wrapped in forwarders, which drop events when the callback is null. init builds an
 * InitConfig for the business name with the no-op DefaultInitTask and a DefaultInitListener, then
 * starts the engine with it. startBiz simply repeats init.
 */
package com.sankuai.waimai.alita.service;

import com.sankuai.waimai.alita.api.AlitaApi;
import com.sankuai.waimai.alita.api.ChangeCallback;
import com.sankuai.waimai.alita.api.CompletionCallback;
import com.sankuai.waimai.alita.core.intention.IntentionManager;
import com.sankuai.waimai.alita.core.intention.IntentionTask;
import com.sankuai.waimai.alita.platform.AlitaEngine;
import com.sankuai.waimai.alita.platform.init.InitConfig;

/**
 * The AlitaService that obeys the AlitaApi contract.
 */
public class AlitaService implements AlitaApi {
    @Override
    public final IntentionTask subscribeIntention(String strategy, String intention, ChangeCallback changeCallback) {
        IntentionChangeForwarder forwarder = new IntentionChangeForwarder(changeCallback);
        // Looks up the manager for the strategy and subscribes the forwarder to the intention, so
        // each change reaches changeCallback as the new intention's content.
        return IntentionManager.getInstance().get(strategy).subscribe(intention, forwarder);
    }

    @Override
    public final void init(String biz, CompletionCallback completionCallback) {
        AlitaEngine engine = AlitaEngine.getInstance();
        InitConfig initConfig = InitConfig.create();
        initConfig.setBizName(biz);
        initConfig.setInitTask(new DefaultInitTask());
        initConfig.setInitListener(new DefaultInitListener());
        engine.init(initConfig, new CompletionForwarder(completionCallback));
    }

    @Override
    public final void startBiz(String biz, CompletionCallback completionCallback) {
        init(biz, completionCallback);
    }

    @Override
    public final void stopBiz(String biz) {
        AlitaEngine.getInstance().stopBiz(biz);
    }

    @Override
    public final void update(String biz) {
        AlitaEngine.getInstance().update(biz);
    }
}
