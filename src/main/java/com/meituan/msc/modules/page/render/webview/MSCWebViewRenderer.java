package com.meituan.msc.modules.page.render.webview;

import android.content.Context;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RenderInterface;
import com.meituan.msc.modules.page.render.RendererType;

/**
 * The web-view page renderer. The renderer that draws a page from the app's templates is not
 * rebuilt: this plain stand-in keeps its binding to the runtime, so the page code around it runs.
 */
public class MSCWebViewRenderer implements RenderInterface {

    public final String tag = "MSCWebViewRenderer@" + Integer.toHexString(hashCode());
    public volatile Context context;
    public volatile MSCEngine engine;

    @Override
    public void init(Context context, MSCEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    @Override
    public RendererType getType() {
        return RendererType.WEBVIEW;
    }

    /** The app's build settings as the page scripts read them (the APP_METADATA global). */
    public static final class MetaInfoConfig {
        public final String productType;

        public MetaInfoConfig(MSCAppMetaInfo.AdvanceBuildConfig config) {
            this.productType = config.getProductType();
        }
    }
}
