/*
 * Exposes the render view to React Native as a native component. It also keeps one animated
 * renderer per view in mRenderResource, from creation until destroy. JavaScript drives it through
 * commands, normally in this order. elsaConfig first initialises the renderer and the resource
 * service. loadElsaResource then downloads a segmentation model and requests the list of animated
 * effects. The shared resourceCallback downloads each effect's bundle and records its local path;
 * once both the model and an effect bundle have loaded, it sends onResourceLoadSuccess. The image
 * commands decode an input picture into an ARGB buffer for the renderer. startRender and the
 * surface listener play the first known effect, and stopRender swaps in an empty one.
 */
package com.meituan.elsa.mrn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dianping.nvnetwork.NVGlobal;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.effect.ElsaEffectInfo;
import com.meituan.elsa.bean.effect.ElsaImageBuffer;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.constants.EffectType;
import com.meituan.elsa.effect.constants.ElsaErrorCode;
import com.meituan.elsa.effect.glview.ElsaGLSurfaceView;
import com.meituan.elsa.effect.render.AnimatedEffectRenderer;
import com.meituan.elsa.effect.render.EffectRenderer;
import com.meituan.elsa.effect.resource.EffectItem;
import com.meituan.elsa.effect.resource.ResourceManager;
import com.meituan.elsa.effect.resource.ViewCallbackHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Definition of Elsa React Native
 * Including basic method
 */
@ReactModule(name = ElsaViewManager.REACT_CLASS)
public class ElsaViewManager extends SimpleViewManager<ElsaRenderView> implements ElsaViewCommands.CommandHandler<ElsaRenderView> {
    public static final String TAG = "ElsaViewManager";
    public static final String REACT_CLASS = "ElsaMRNRenderEffectView";
    private Context mContext;

    /**
     * One renderer per live view; entries are added at creation and removed only by destroy.
     */
    private Map<ElsaGLSurfaceView, AnimatedEffectRenderer> mRenderResource = new HashMap<ElsaGLSurfaceView, AnimatedEffectRenderer>();
    /**
     * A single callback instance serves every view; the renderView argument tells which view a
     * result belongs to.
     */
    private ViewCallbackHolder resourceCallback = new ViewCallbackHolder() {
        @Override
        public void onRequestSecondaryAbility(int code, HashMap<String, EffectItem> effectItemMap, ElsaGLSurfaceView renderView) {
            DebugLogger2.logDebug("ElsaLog_", REACT_CLASS, " onRequestSecondaryAbility:" + effectItemMap.size());
            // Non-success codes are ignored, so the view keeps whatever items it already had.
            if (code == ElsaErrorCode.ELSA_ERROR_SUCCESS.getCode()) {
                // Merges into the view's items; a key already present is replaced by the new item.
                renderView.effectItems.putAll(effectItemMap);
                //下载效果资源
                HashSet<String> ddBudleList = new HashSet<>();
                for (Map.Entry<String, EffectItem> entry : effectItemMap.entrySet()) {
                    ddBudleList.add(entry.getValue().getDdBundleName());
                }
                for (String ddBundleName : ddBudleList) {
                    ResourceManager.getInstance(mContext).downloadResource2(renderView, ddBundleName);
                }

            }
        }

        @Override
        public void onResourceLoadedResult(boolean isOK, String resourceType, String localPath, ElsaGLSurfaceView renderView) {
            if (isOK) {
                DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "onResourceLoadedResult success " + resourceType);

                // Only the model bundle requested in loadElsaResource takes this branch; any other
                // type is treated as an effect bundle.
                if ("edfu_mbeauty_dishseg_edfu".equals(resourceType)) {
                    ElsaModel model = new ElsaModel();
                    model.modelPath = localPath;
                    model.modelType = 1;

                    int retModel = 0;
                    if (null != renderView) {
                        renderView.setModel(model);
                        DebugLogger2.logDebug("ElsaLog_", REACT_CLASS, "setModel ret: " + retModel);
                    }
                    // isReady marks that the model has arrived; isPaused below marks an effect
                    // bundle.
                    renderView.isReady = true;
                } else {
                    // Iterates while holding the view's monitor, excluding other code that locks
                    // the same view during the update.
                    synchronized (renderView) {
                        for (Map.Entry<String, EffectItem> entry : renderView.effectItems.entrySet()) {

                            EffectItem effectItem = entry.getValue();
                            // Every item naming this bundle gets the downloaded path, not just the
                            // first match.
                            if (resourceType.equals(effectItem.ddBundleName)) {
                                effectItem.updateLocalResource(localPath);
                            }
                        }
                    }

                    renderView.isPaused = true;
                }


                // Both downloads must finish, in either order. If the model lands first, the event
                // fires when the effect bundle lands, and vice versa. While both flags stay set,
                // each further successful load sends the event again.
                if (renderView.isReady && renderView.isPaused) {

                    if (renderView instanceof ElsaRenderView) {
                        DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "onResourceLoadSuccess callback");
                        ((ElsaRenderView) renderView).sendEvent(ElsaEventType.onResourceLoadSuccess);
                    }
                }
            } else {
                // Any failed download, model or effect, reports onResourceLoadFail to JavaScript.
                DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "onResourceLoadedResult failed " + resourceType);
                if (renderView instanceof ElsaRenderView) {
                    DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "onResourceLoadFail callback");
                    ((ElsaRenderView) renderView).sendEvent(ElsaEventType.onResourceLoadFail);
                }
            }
        }
    };

    /**
     * Picasso loads asynchronously; the target converts the bitmap and hands it to the view's
     * renderer when it arrives.
     */
    private void setInputImage(ElsaRenderView view, String imagePath) {
        ElsaImageTarget target = new ElsaImageTarget(view);
        Picasso.with(mContext.getApplicationContext()).load(imagePath).into(target);
    }

    /**
     * Manager-wide, so each elsaConfig call replaces it for all views.
     */
    private ElsaInitConfig.ElsaInitConfigBuilder builder;

    private ElsaInitConfig initConfig;

    public final class ElsaImageTarget implements Target {

        /**
         * Weak, so a pending image load does not keep a removed view alive; results for a
         * collected view are dropped.
         */
        public WeakReference<ElsaRenderView> viewRef;

        public ElsaImageTarget(ElsaRenderView view) {
            viewRef = new WeakReference<>(view);
        }


        @Override
        public void onPrepareLoad(Drawable drawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            ElsaRenderView view = viewRef.get();
            if (view == null) {
                return;
            }
            DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "setInputImage onResourceReady");
            // Copies into ARGB_8888 so each pixel is four bytes whatever the source format,
            // matching channel = 4 below.
            Bitmap argbBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // A 100 by 50 pixel copy gives 20000 bytes; allocate makes a heap buffer, so array()
            // below returns its backing bytes.
            ByteBuffer buffer = ByteBuffer.allocate(argbBitmap.getByteCount());
            argbBitmap.copyPixelsToBuffer(buffer);

            byte[] data = buffer.array();

            final ElsaImageBuffer imageBuffer = new ElsaImageBuffer();
            imageBuffer.width = argbBitmap.getWidth();
            // Stride is set in pixels, equal to the width.
            imageBuffer.stride = argbBitmap.getWidth();
            imageBuffer.height = argbBitmap.getHeight();
            imageBuffer.format = 0;
            imageBuffer.channel = 4;
            imageBuffer.orientation = 0;
            imageBuffer.isMirror = false;
            imageBuffer.data = data;
            // A view already destroyed has no renderer here, so its image is discarded.
            AnimatedEffectRenderer renderer = mRenderResource.get(view);
            if (renderer != null) {
                DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "setImageBuffer");
                renderer.setAnimationCallback(new RenderCallback());
                renderer.setImageBuffer(imageBuffer);
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            ElsaRenderView view = viewRef.get();
            if (view == null) {
                return;
            }
            DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "setInputImage onLoadFailed: ");
            // The view is told through a JavaScript event; nothing is retried.
            view.sendEvent(ElsaEventType.onPicLoadFail);
        }
    }

     /**
      * Does what elsaConfig does, but with a ready-made config and without storing it; a null view
      * is ignored.
      */
     public void setMedicalConfig(ElsaRenderView view, ElsaInitConfig initConfig) {
        if (view != null) {
            view.initEffectRender(initConfig);
            ResourceManager.getInstance(mContext).initService(view, initConfig);
        }
    }

    @Nonnull
    @Override
    public ElsaRenderView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "createViewInstance");

        // Overwritten by every new view, so all resource calls use the latest context.
        this.mContext = (Context) reactContext;
        ElsaRenderView elsaRenderView = new ElsaRenderView(mContext);
        elsaRenderView.setReactContext(reactContext);
        // Created and bound before the view is returned, so every command on this view finds its
        // renderer.
        AnimatedEffectRenderer animatedEffectRenderer = ErrorCodeChecker.createAnimatedRenderer(mContext);
        ((com.meituan.elsa.effect.render.impl.EffectRenderer) animatedEffectRenderer).bindGLView(elsaRenderView);
        mRenderResource.put(elsaRenderView, animatedEffectRenderer);

        // When the surface becomes ready, the listener starts the first effect, as startRender
        // does; with no items yet it does nothing.
        elsaRenderView.setOnSurfaceChange(new SurfaceChangeListener() {
            @Override
            public void onSurfaceChange(ElsaRenderView view) {
                if (view.effectItems.size() < 1) {
                    return;
                }
                // Only the first entry the iteration yields is played; any other items are not
                // used here.
                Map.Entry<String, EffectItem> entry = view.effectItems.entrySet().iterator().next();
                EffectItem effectItem = entry.getValue();
                AnimatedEffectRenderer renderer = mRenderResource.get(view);
                if (renderer != null) {
                    ElsaEffectInfo effectInfo = new ElsaEffectInfo();
                    effectInfo.resourcePath = effectItem.localResourcePath;
                    effectInfo.shaderId = effectItem.filterId;
                    DebugLogger2.logDebug("ElsaLog_", REACT_CLASS, "addEffect smoke: " + effectInfo.resourcePath);
                    renderer.addEffect(effectInfo);
                    renderer.startAnimation();
                }
            }
        });

        return elsaRenderView;
    }

    /**
     * No React context is set on this view, so its sendEvent calls deliver nothing.
     */
    public ElsaRenderView createViewInstance(Context context) {
        this.mContext = context;
        ElsaRenderView elsaRenderView = new ElsaRenderView(mContext);
        AnimatedEffectRenderer animatedEffectRenderer = ErrorCodeChecker.createAnimatedRenderer(mContext);
        ((com.meituan.elsa.effect.render.impl.EffectRenderer) animatedEffectRenderer).bindGLView(elsaRenderView);
        mRenderResource.put(elsaRenderView, animatedEffectRenderer);

        elsaRenderView.setOnSurfaceChange(new SurfaceChangeListener() {
            @Override
            public void onSurfaceChange(ElsaRenderView view) {
                if (view.effectItems.size() < 1) {
                    return;
                }
                Map.Entry<String, EffectItem> entry = view.effectItems.entrySet().iterator().next();
                EffectItem effectItem = entry.getValue();
                AnimatedEffectRenderer renderer = mRenderResource.get(view);
                if (renderer != null) {
                    ElsaEffectInfo effectInfo = new ElsaEffectInfo();
                    effectInfo.resourcePath = effectItem.localResourcePath;
                    effectInfo.shaderId = effectItem.filterId;
                    DebugLogger2.logDebug("ElsaLog_", REACT_CLASS, "addEffect smoke: " + effectInfo.resourcePath);
                    renderer.addEffect(effectInfo);
                    renderer.startAnimation();
                }
            }
        });

        return elsaRenderView;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers each event type as a direct event under its own name, e.g. onPicLoadFail maps
        // to {registrationName: onPicLoadFail}.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (ElsaEventType event : ElsaEventType.values()) {
            String registrationName = event.getEventName();
            builder.put(registrationName, MapBuilder.of("registrationName",
                    registrationName));
        }
        return builder.build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return ElsaViewCommands.getCommandMap();
    }

    @Nonnull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void destroy(ElsaRenderView view) {
        DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "destroy");
        // Releases and forgets this view's renderer; an unknown view is skipped.
        EffectRenderer renderer = mRenderResource.get(view);
        if (renderer != null) {
            renderer.release();
            mRenderResource.remove(view);
        }
        // When the last tracked view goes, all shared resource state is torn down, even if this
        // view was not tracked.
        if (mRenderResource.size() == 0) {
            ResourceManager.getInstance(mContext).destroyAll();
        }
    }

    @Override
    public void elsaConfig(ElsaRenderView view, ReadableMap map) {
        DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "setElsaConfig");
        if (view != null) {

            // A fresh builder per call keeps options from an earlier config from carrying over.
            builder = new ElsaInitConfig.ElsaInitConfigBuilder();

            // Both keys are optional; a missing key leaves the builder's default.
            if (map.hasKey("id")) {
                DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "id: " + map.getString("id"));
                builder.setBusinessId(map.getString("id"));
            }
            if (map.hasKey("isDebug")) {
                DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "isDebug: " + map.getBoolean("isDebug"));
                builder.setDebug(map.getBoolean("isDebug"));
            }
            DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "appId: " + NVGlobal.appId());
            builder.setAppId(NVGlobal.appId());

            this.initConfig = builder.build();

            // The renderer must be initialised before the resource service is started for this
            // view.
            view.initEffectRender(initConfig);
            ResourceManager.getInstance(mContext).initService(view, initConfig);
        }
    }

    @Override
    public void loadElsaResource(ElsaRenderView view) {
        DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "loadElsaResource");

        // The callback is registered on the shared resource manager before either request starts,
        // so no result arrives unhandled. The model download and the effect-list request then run
        // in that order.
        ResourceManager.getInstance(mContext).setViewCallback(resourceCallback);

        //下载模型
        ResourceManager.getInstance(mContext).downloadResource2(view, "edfu_mbeauty_dishseg_edfu");
        //请求效果信息
        ResourceManager.getInstance(mContext).requestSecondaryAbility2(view, EffectType.AnimateEffect.getName());
    }

    @Override
    public void receiveCommand(@Nonnull ElsaRenderView root, int commandId, @Nullable ReadableArray args) {
        // Decodes the id and arguments and calls back into the handler methods of this class.
        ElsaViewCommands.dispatchCommand(this, root, commandId, args);
    }

    @Override
    public void setImagePath(ElsaRenderView view, String path) {
        DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "setImagePath");
        setInputImage(view, path);
    }

    @Override
    public void setImageURL(ElsaRenderView view, String url) {
        DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "setImageURL");
        setInputImage(view, url);
    }

    @Override
    public void startRender(ElsaRenderView view) {
        DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "startRender");
        // Nothing can play until the effect list has arrived and filled effectItems.
        if (view.effectItems.size() < 1) {
            return;
        }
        Map.Entry<String, EffectItem> entry = view.effectItems.entrySet().iterator().next();
        EffectItem effectItem = entry.getValue();
        AnimatedEffectRenderer renderer = mRenderResource.get(view);
        if (renderer != null) {
            ElsaEffectInfo effectInfo = new ElsaEffectInfo();
            effectInfo.resourcePath = effectItem.localResourcePath;
            effectInfo.shaderId = effectItem.filterId;
            DebugLogger2.logDebug("ElsaLog_", REACT_CLASS, "addEffect smoke: " + effectInfo.resourcePath);
            renderer.addEffect(effectInfo);
            renderer.startAnimation();
        }
    }

    @Override
    public void stopRender(ElsaRenderView view) {
        DebugLogger2.logWarn("ElsaLog_", REACT_CLASS, "stopRender");
        AnimatedEffectRenderer renderer = mRenderResource.get(view);
        if (renderer != null) {
            renderer.stopAnimation();
            // After stopping, an empty effect info replaces the current effect.
            ElsaEffectInfo effectInfo = new ElsaEffectInfo();
            DebugLogger2.logDebug("ElsaLog_", REACT_CLASS, "addEffect none: " + effectInfo.resourcePath);
            renderer.addEffect(effectInfo);
        }
    }

    /**
     * Called by the view from onSizeReady, after its stored model and effect have been replayed.
     */
    public interface SurfaceChangeListener {
        void onSurfaceChange(ElsaRenderView view);
    }
}
