/*
 * MsiBridge is called with a null container and a Recorder as the callback, so only APIs that need
 * no container can run. canIUse answers through the bridge with a CanIUseApiResponse. An unknown
 * name comes back through onError with code 404 and an error object that carries its own code.
 * Recorder keeps the last success or error, and its two-argument onError passes 0 as the code.
 */
package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.caniuse.CanIUseApiResponse;
import com.meituan.msi.bean.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsiBridgeTest {

    private static final class Recorder implements ApiCallback {
        Object result;
        int errorCode;
        String errorMsg;
        IError error;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onError(int errorCode, String errorMsg, IError error) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            this.error = error;
        }

        @Override
        public void onError(String errorMsg, IError error) {
            onError(0, errorMsg, error);
        }
    }

    /**
     * Sets only the name and args; the scope is left unset, unlike TestContainer.call.
     */
    private static ApiRequest<Object> request(String name, JsonObject args, Recorder recorder) {
        ApiRequest<Object> request = new ApiRequest<>();
        request.name = name;
        request.args = args;
        request.setApiCallback(recorder);
        return request;
    }

    @Test
    public void canIUseFromTheRuntimeTableRunsThroughTheBridge() {
        JsonObject args = new JsonObject();
        args.addProperty("schema", "canIUseAsync");
        Recorder recorder = new Recorder();

        // The schema asked about is canIUseAsync, and a result of true means it is available.
        new MsiBridge(null).invoke(request("canIUse", args, recorder));

        assertNull(recorder.errorMsg);
        assertTrue(((CanIUseApiResponse) recorder.result).result);
    }

    @Test
    public void anApiNoTableNamesAnswersNotFound() {
        Recorder recorder = new Recorder();

        new MsiBridge(null).invoke(request("noSuchApi", new JsonObject(), recorder));

        assertNull(recorder.result);
        // Two codes are checked: the int passed to onError, and the separate code carried by the
        // IError.
        assertEquals(404, recorder.errorCode);
        assertEquals(57996, recorder.error.getCode());
    }
}
