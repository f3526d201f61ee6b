/*
 * Builds the fixed set of built-in modules in its constructor, registering each in the group under
 * its own module name, and reports the group itself under the name alita.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

/** Alita's own JS modules, each under the name the scripts call it by. */
public final class JsModule extends JsModuleGroup {

    public JsModule() {
        add(new AlitaLogModule());
        add(new FinishCallbackModule());
        add(new GetCacheDataModule());
        add(new SetCacheDataModule());
        add(new UpdateIntentionModule());
        add(new RemoveIntentionModule());
        add(new DelayedEventModule());
        add(new RaptorReportModule());
        add(new UpdateFeaturesModule());
        add(new SqlQueryModule());
    }

    private void add(BaseJsModule module) {
        // getModuleName defaults to the class's simple name unless a module overrides it or
        // getName.
        register(module.getModuleName(), module);
    }

    @Override
    public String getName() {
        return "alita";
    }
}
