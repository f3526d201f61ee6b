// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): how one business starts on the engine.
package com.sankuai.waimai.alita.platform.init;

public final class InitConfig {
    private String biz;
    private InitTask initTask;
    private BizConfigHook bizConfigHook;
    private InitConfigProvider initConfigProvider;
    private InitListener initListener;

    /** Told about the steps of a business's start; the stand-in engine reports none. */
    public interface InitListener {
    }

    /** Lets the host change a business's settings before the engine uses them. */
    public interface BizConfigHook {
        AlitaInitConfig onConfig(String biz, AlitaInitConfig config);
    }

    public static InitConfig create() {
        return new InitConfig();
    }

    public InitConfig setBiz(String biz) {
        this.biz = biz;
        return this;
    }

    public InitConfig setBizName(String biz) {
        return setBiz(biz);
    }

    public InitConfig setInitListener(InitListener listener) {
        this.initListener = listener;
        return this;
    }

    public InitConfig setInitTask(InitTask initTask) {
        this.initTask = initTask;
        return this;
    }

    public InitConfig setBizConfigHook(BizConfigHook hook) {
        this.bizConfigHook = hook;
        return this;
    }

    public InitConfig setInitConfigProvider(InitConfigProvider provider) {
        this.initConfigProvider = provider;
        return this;
    }

    public String getBiz() {
        return biz;
    }

    public InitTask getInitTask() {
        return initTask;
    }
}
