/*
 * Gives a bus component in an RN page its context. The ids and the view tag are fixed when the
 * object is built. The activity is read from the React context each time it is asked for. Errors
 * are sent as events through the UIManager's event dispatcher to the view with this tag.
 */
package com.meituan.android.sakbus.mrn;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.android.sakbus.service.ServiceContext;

/** Where a bus component renders in an RN page: its view tag, service and trace; errors go to the page as onError. */
public class RenderContext implements ServiceContext {
    private final ReactContext reactContext;
    /**
     * The React view tag that error events are addressed to.
     */
    private final int viewId;
    private final String componentName;
    private final String serviceId;
    private final String traceId;
    private final long renderStartTimestamp;

    public RenderContext(ReactContext reactContext, int viewId, String componentName, String serviceId,
                         String traceId, long renderStartTimestamp) {
        this.reactContext = reactContext;
        this.viewId = viewId;
        this.componentName = componentName;
        this.serviceId = serviceId;
        this.traceId = traceId;
        this.renderStartTimestamp = renderStartTimestamp;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public String getComponentName() {
        return componentName;
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public Activity getActivity() {
        return reactContext.getCurrentActivity();
    }

    @Override
    public void onError(String stage, String code, String message) {
        // The dispatcher targets the event at viewId, so only that component's JS side receives
        // it.
        reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()
                .dispatchEvent(new BusReactComponent.ErrorEvent(viewId, stage, code, message));
    }
}
