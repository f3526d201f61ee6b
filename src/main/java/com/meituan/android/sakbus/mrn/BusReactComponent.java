/*
 * Provides the native view manager for bus components, rendering a service-provided
 * ServiceComponent inside a BusView. The "props" prop carries a meta map (component name, service
 * id, trace id, render start time) plus the props meant for the component. On the first props, the
 * component is looked up and created, and it is stored with its RenderContext as view tags. Later
 * props find those tags and call update instead. When the view is dropped, the same tags drive
 * destroy. RenderFinishEvent and ErrorEvent build the payloads JS receives as onRenderFinish and
 * onError.
 */
package com.meituan.android.sakbus.mrn;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.android.sakbus.service.ServiceComponent;
import com.meituan.android.sakbus.service.ServiceContext;
import com.meituan.android.sakbus.service.ServiceInfo;
import com.meituan.android.sakbus.service.ServiceManager;
import com.meituan.android.sakbus.utils.BusTracker;
import com.meituan.retail.v.android.R;

import java.util.Map;

@ReactModule(name = BusReactComponent.MODULE_NAME)
public class BusReactComponent extends ViewGroupManager<BusView> {
    private static final String TAG = "BusReactComponent";
    public static final String MODULE_NAME = "SAKBusComponent";

    /**
     * Overwritten by each createViewInstance and shared by all views of this manager. setProps
     * relies on it, so a view must be created before its props arrive.
     */
    private ReactContext mReactContext;

    public BusReactComponent() {
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The registration names equal the names returned by the events' getEventName, which
        // routes them to the JS onRenderFinish and onError props.
        return MapBuilder.<String, Object>builder()
                .put("onRenderFinish", MapBuilder.of("registrationName", "onRenderFinish"))
                .put("onError", MapBuilder.of("registrationName", "onError"))
                .build();
    }

    @ReactProp(name = "props")
    public void setProps(BusView busView, @Nullable ReadableMap map) {
        // The props map must contain a meta map with string fields componentName, serviceId,
        // traceId and renderStartTimestamp.
        ReadableMap meta = map.getMap("meta");
        // 这里拿时间信息
        String componentName = meta.getString("componentName");
        String serviceId = meta.getString("serviceId");
        String traceId = meta.getString("traceId");
        String renderStartTimestamp = meta.getString("renderStartTimestamp");
        // Parsed as decimal epoch milliseconds. A non-numeric value throws NumberFormatException
        // before any rendering.
        long startTimestamp = Long.valueOf(renderStartTimestamp);

        // 将readableMap转成Map
        Map<String, Object> props = ReactConverter.toMap(map);
        // meta is stripped so the component sees only its own props.
        props.remove("meta");

        // 通过Tag获取已创建的component，存在则直接更新
        if (busView.getTag(R.id.bus_component_id) instanceof ServiceComponent
                && busView.getTag(R.id.bus_component_context_id) instanceof ServiceContext) {
            ((ServiceComponent) busView.getTag(R.id.bus_component_id))
                    .update(busView.getContextView(),
                            (ServiceContext) busView.getTag(R.id.bus_component_context_id),
                            props);
        } else {
            // Render tracking and component lookup happen only while the view has no stored
            // component. Later updates skip both.
            MapBuilder.Builder<String, Object> renderTrack = MapBuilder.<String, Object>builder()
                    .put("traceId", traceId)
                    .put("serviceId", serviceId)
                    .put("componentName", componentName);
            ServiceInfo serviceInfo = ServiceManager.getInstance().getServiceInfo(serviceId);
            if (serviceInfo != null) {
                renderTrack.put("bizName", serviceInfo.bizName).put("bizScene", serviceInfo.bizScene);
            }
            // Reported before the lookup, so a render attempt is recorded even when it ends in a
            // 404.
            BusTracker.reportComponentRender(mReactContext, renderTrack.build());
            // 根据ServiceId以及componentName获取组件
            ServiceComponent component = ServiceManager.getInstance().getComponent(serviceId, componentName);
            // When the lookup fails, an ErrorEvent with stage router and code 404 goes to this
            // view's onError. No tags are set, so the next props update retries the lookup.
            if (component != null) {
                // The view id lets the component's events target this view. startTimestamp carries
                // the JS render start into the render context.
                RenderContext renderContext = new RenderContext(
                        mReactContext,
                        busView.getId(),
                        componentName,
                        serviceId,
                        traceId,
                        startTimestamp);
                // These two tags make the next setProps take the update path and let
                // onDropViewInstance destroy the component.
                busView.setTag(R.id.bus_component_id, component);
                busView.setTag(R.id.bus_component_context_id, renderContext);
                busView.setContentView(component.createView(renderContext, props));
            } else {
                // 404
                mReactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new ErrorEvent(busView.getId(), "router", "404",
                                "service or component not found"));
            }
        }
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // Gives bus views a node whose measurement is always 0 x 0.
        return new MRNShadowNode();
    }

    @NonNull
    @Override
    protected BusView createViewInstance(@NonNull ThemedReactContext reactContext) {
        mReactContext = reactContext;
        BusView busView = new BusView(mReactContext);
        // -1 is MATCH_PARENT, so the view fills its parent in both directions.
        busView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return busView;
    }

    @Override
    public void onDropViewInstance(@NonNull BusView view) {
        // Destroy runs only when both tags were stored, that is, only if a component was actually
        // created for this view. The base cleanup then runs in every case.
        if (view.getTag(R.id.bus_component_id) instanceof ServiceComponent
                && view.getTag(R.id.bus_component_context_id) instanceof ServiceContext) {
            ((ServiceComponent) view.getTag(R.id.bus_component_id))
                    .destroy(view.getContextView(),
                            (ServiceContext) view.getTag(R.id.bus_component_context_id));
        }
        super.onDropViewInstance(view);
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 渲染完成事件
     */
    public static class RenderFinishEvent extends Event<RenderFinishEvent> {
        /**
         * On success the payload is status success, code 200 and the data string. On failure it is
         * status fail, code 500 and an error with stage biz, whose message is the same string.
         */
        private final boolean success;
        private final String data;

        public RenderFinishEvent(int viewId, boolean success, String data) {
            super(viewId);
            this.success = success;
            this.data = data;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap bridgeResult = Arguments.createMap();
            if (success) {
                bridgeResult.putString("status", "success");
                bridgeResult.putInt("code", 200);
                bridgeResult.putString("data", data);
            } else {
                bridgeResult.putString("status", "fail");
                bridgeResult.putInt("code", 500);

                WritableMap error = Arguments.createMap();
                error.putString("stage", "biz");
                error.putString("message", data);
                bridgeResult.putMap("error", error);
            }
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), bridgeResult);
        }

        @Override
        public String getEventName() {
            return "onRenderFinish";
        }

    }

    /**
     * 错误事件
     */
    public static class ErrorEvent extends Event<ErrorEvent> {
        /**
         * The payload holds only the error map (stage, code, message), with no top-level status or
         * code.
         */
        private final String stage;
        private final String code;
        private final String message;

        public ErrorEvent(int viewId, String stage, String code, String message) {
            super(viewId);
            this.stage = stage;
            this.code = code;
            this.message = message;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap bridgeResult = Arguments.createMap();
            WritableMap error = Arguments.createMap();
            error.putString("stage", stage);
            error.putString("code", code);
            error.putString("message", message);
            bridgeResult.putMap("error", error);
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), bridgeResult);
        }

        @Override
        public String getEventName() {
            return "onError";
        }

    }
}
