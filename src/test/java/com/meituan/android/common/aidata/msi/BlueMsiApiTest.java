/*
 * Tests the blue MSI API: its service starts and stops through the MSI bridge, and the ML model
 * and CEP subscriber calls are made directly on the instance found by ServiceLoader. Results come
 * back through an Answer callback or a TestContainer's errorMsg. Starting and stopping are checked
 * through AIData's static startedBizNames and cepSubscriptions. Since those collections outlive a
 * test, the subscriber tests compare sizes with a count taken before the call rather than with
 * fixed numbers.
 */
package com.meituan.android.common.aidata.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meituan.android.common.aidata.AIData;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.blue.base.ExecuteMLModelParam;
import com.meituan.msi.blue.base.StartCEPSubscriberParam;
import com.meituan.msi.blue.base.StopCEPSubscriberParam;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlueMsiApiTest {

    /** Records the one answer an API call gives. */
    @SuppressWarnings("rawtypes")
    static final class Answer implements ApiCallback {
        Object data;
        int code;
        String message;

        @Override
        public void onSuccess(Object data) {
            this.data = data;
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            code = errorCode;
            message = errorMsg;
        }
    }

    private static BlueMsiApi api() {
        // Lookup is by the interface and the "blue_msi_api" key, and exactly one implementation is
        // required, so the cast below is to that sole instance.
        List<IMsiApi> apis = ServiceLoader.load(IMsiApi.class, "blue_msi_api");
        assertEquals(1, apis.size());
        return (BlueMsiApi) apis.get(0);
    }

    /**
     * The blue API starts and stops a business's data service, as a page calls it through the MSI
     * bridge.
     */
    @Test
    public void startsAndStopsTheBizService() {
        JsonObject biz = new JsonObject();
        biz.addProperty("bizName", "biz_blue");
        // call returns the container itself, so errorMsg can be read from it; null means the page
        // saw no error.
        TestContainer page = new TestContainer(null).call("blue", "startServiceWithBiz", biz);
        assertTrue(AIData.startedBizNames.contains("biz_blue"));
        assertNull(page.errorMsg);

        // The same container and param object are reused, so the stop targets the business name
        // that was just started.
        page.call("blue", "stopServiceWithBiz", biz);
        assertFalse(AIData.startedBizNames.contains("biz_blue"));
    }

    /** A model run needs a model name; without a model engine it fails with the predict code. */
    @Test
    public void executeMLModelChecksItsParamAndReportsFailure() {
        Answer noName = new Answer();
        // A param with no bundleName is rejected with code 10001 before any model work.
        api().runExecuteMLModel(new ExecuteMLModelParam(), noName);
        assertEquals(10001, noName.code);

        ExecuteMLModelParam param = new ExecuteMLModelParam();
        param.bundleName = "model_a";
        Answer failed = new Answer();
        api().runExecuteMLModel(param, failed);
        // With a name but no model engine behind it, the call fails with 10004, and the message
        // names the model.
        assertEquals(10004, failed.code);
        assertTrue(failed.message, failed.message.contains("model_a"));
    }

    /** A CEP subscriber needs an id and features; it is kept until stopped by the same ids. */
    @Test
    public void cepSubscriberIsKeptUntilStopped() {
        Answer invalid = new Answer();
        // An empty param with no subscriber id or features gives the same 10001 code as the model
        // check.
        api().runStartCEPSubscriber(null, new StartCEPSubscriberParam(), invalid);
        assertEquals(10001, invalid.code);

        StartCEPSubscriberParam param = new StartCEPSubscriberParam();
        param.subscriberID = "s1";
        param.containerID = "c1";
        param.featureArray = Collections.singletonList("f_click");
        // Counted first because cepSubscriptions is static and may hold entries from other tests.
        int before = AIData.cepSubscriptions.size();
        api().runStartCEPSubscriber(null, param, new Answer());
        assertEquals(before + 1, AIData.cepSubscriptions.size());

        StopCEPSubscriberParam stop = new StopCEPSubscriberParam();
        stop.subscriberID = "s1";
        stop.containerID = "c1";
        // Stop matches on both subscriberID and containerID, the same pair used to start.
        api().runStopCEPSubscriber(stop, new Answer());
        assertEquals(before, AIData.cepSubscriptions.size());
    }

    /** Starting a subscriber again with the same ids keeps one subscription, which stop ends. */
    @Test
    public void restartedCepSubscriberIsEndedByOneStop() {
        StartCEPSubscriberParam param = new StartCEPSubscriberParam();
        param.subscriberID = "s2";
        param.containerID = "c2";
        param.featureArray = Collections.singletonList("f_view");
        int before = AIData.cepSubscriptions.size();
        api().runStartCEPSubscriber(null, param, new Answer());
        // A second start with the same ids must not add a second subscription: the count rises by
        // one only.
        api().runStartCEPSubscriber(null, param, new Answer());
        assertEquals(before + 1, AIData.cepSubscriptions.size());

        StopCEPSubscriberParam stop = new StopCEPSubscriberParam();
        stop.subscriberID = "s2";
        stop.containerID = "c2";
        // One stop brings the count back to before, so no duplicate was left behind.
        api().runStopCEPSubscriber(stop, new Answer());
        assertEquals(before, AIData.cepSubscriptions.size());
    }
}
