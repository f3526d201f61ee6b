package com.sankuai.waimai.alita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.alita.api.AlitaApi;
import com.sankuai.waimai.alita.core.intention.IntentionTask;
import com.sankuai.waimai.alita.core.jsexecutor.modules.BaseJsModule;
import com.sankuai.waimai.alita.service.AlitaService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlitaServiceTest {

    private static AlitaApi service() {
        List<AlitaApi> services = ServiceLoader.load(AlitaApi.class, "alita_service");
        assertEquals(1, services.size());
        assertTrue(services.get(0) instanceof AlitaService);
        return services.get(0);
    }

    /** Starting a business runs its default init task and answers through the callback. */
    @Test
    public void startBizAnswersThroughTheCallback() {
        final int[] code = {0};
        final String[] biz = {null};
        service().startBiz("user_intention", (scene, c, message) -> {
            biz[0] = scene;
            code[0] = c;
        });
        assertEquals("user_intention", biz[0]);
        // The stand-in engine has no JS rule runtime, so the business does not start.
        assertEquals(-1, code[0]);
    }

    /**
     * An intention that a JS bundle updates reaches the subscriber of its key as JSON, other keys
     * don't, and nothing arrives after the subscription is disposed.
     */
    @Test
    public void updatedIntentionReachesItsSubscriberUntilDisposed() throws Exception {
        List<JSONObject> received = new ArrayList<>();
        IntentionTask task = service().subscribeIntention("biz_a", "buy", received::add);
        BaseJsModule module = AlitaJsModulesTest.module("updateIntention");

        module.invoke("t1", "{\"bizKey\":\"biz_a\",\"key\":\"other\",\"name\":\"x\"}", "c1", null);
        assertTrue(received.isEmpty());

        module.invoke("t1", "{\"bizKey\":\"biz_a\",\"key\":\"buy\",\"name\":\"want_buy\"}", "c2", null);
        assertEquals(1, received.size());
        assertEquals("want_buy", received.get(0).getString("name"));

        task.dispose();
        module.invoke("t1", "{\"bizKey\":\"biz_a\",\"key\":\"buy\",\"name\":\"again\"}", "c3", null);
        assertEquals(1, received.size());
    }

    /** A malformed intention is dropped without an answer or an exception. */
    @Test
    public void malformedIntentionIsDropped() {
        List<JSONObject> received = new ArrayList<>();
        service().subscribeIntention("biz_b", "k", received::add);
        AlitaJsModulesTest.module("updateIntention").invoke("t", "{not json", "c", null);
        assertTrue(received.isEmpty());
    }
}
