package com.meituan.android.common.aidata.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.aidata.AIData;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiCallback;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BlueMsiModuleTest {

    private static BlueMsiModule module() {
        List<IMsiApi> apis = ServiceLoader.load(IMsiApi.class, "blue");
        assertEquals(1, apis.size());
        return (BlueMsiModule) apis.get(0);
    }

    private static LxEventBean event(String nm, boolean custom) {
        LxEventBean bean = new LxEventBean();
        bean.nm = nm;
        bean.category = "retail";
        bean.bid = "b_1";
        bean.cid = "c_home";
        bean.isCustomEvent = custom;
        return bean;
    }

    /**
     * writeLXEvent records a custom event under its own name and a module event under its mapped
     * event name; an event without bid, or with an unknown name, is dropped.
     */
    @Test
    public void lxEventsAreRecordedByKind() {
        int before = AIData.recentEvents.size();
        module().writeLXEvent(event("my_custom", true));
        module().writeLXEvent(event("MC", false));
        module().writeLXEvent(event("XX", false));
        LxEventBean noBid = event("MV", false);
        noBid.bid = null;
        module().writeLXEvent(noBid);

        List<Map<String, Object>> events = AIData.recentEvents;
        assertEquals(before + 2, events.size());
        assertEquals("my_custom", events.get(events.size() - 2).get("nm"));
        assertEquals("b_1", events.get(events.size() - 1).get("bid"));
    }

    /** executeJSBundle answers the page with the engine's error. */
    @Test
    public void executeJSBundleReportsTheEngineError() {
        final String[] error = new String[1];
        MsiContext context = new MsiContext(null, null, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg, IError e) {
                error[0] = errorMsg;
            }

            @Override
            public void onError(String errorMsg, IError e) {
                error[0] = errorMsg;
            }
        });
        JSBundleBean bean = new JSBundleBean();
        bean.bundleID = "bundle_x";
        module().executeJSBundle(bean, context);
        assertTrue(error[0], error[0].contains("bundle_x"));
    }
}
