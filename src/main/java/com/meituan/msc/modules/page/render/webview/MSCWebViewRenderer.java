package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.page.PageListener;
import com.meituan.msc.modules.page.render.PageRenderer;

import org.json.JSONObject;
import android.content.Context;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RenderInterface;
import com.meituan.msc.modules.page.render.RendererType;

/**
 * The web-view page renderer. The renderer that draws a page from the app's templates is not
 * rebuilt: this plain stand-in keeps its binding to the runtime, so the page code around it runs.
 */
public class MSCWebViewRenderer extends PageRenderer implements RenderInterface {

    public final String tag = "MSCWebViewRenderer@" + Integer.toHexString(hashCode());
    public volatile Context context;
    public volatile MSCEngine engine;
    /** The id of the page this renderer draws; -1 before it is bound to one. */
    public volatile int pageId = -1;
    /** The width (dp) the page asked to be laid out at; 0 for the window's width. */
    public volatile int customWidth;

    @Override
    public void init(Context context, MSCEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    @Override
    public RendererType getType() {
        return RendererType.WEBVIEW;
    }

    public MSCEngine getRuntime() {
        return engine;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isCustomWidth() {
        return customWidth > 0;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    /** Tells the page of the window's new scale and size (its onScreenAdaptationChange event). */
    public void dispatchScreenAdaptationChange(JSONObject info) {
        MSCEngine runtime = engine;
        if (runtime != null) {
            runtime.getEventBus().post(PageListener.EVENT_SCREEN_ADAPTATION, info, pageId);
        }
    }

    /** The app's build settings as the page scripts read them (the APP_METADATA global). */
    public static final class MetaInfoConfig {
        public final String productType;

        public MetaInfoConfig(MSCAppMetaInfo.AdvanceBuildConfig config) {
            this.productType = config.getProductType();
        }
    }
}
