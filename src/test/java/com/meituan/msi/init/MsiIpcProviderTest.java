/*
 * Exercises the cross-process path that MsiStartup.init sets up. The start-up registers the MSI
 * service "msi_" plus the package name, pointing at the main-process content provider. A request
 * naming an IpcInvocation class plus string data is routed through that provider to the
 * invocation's handle method. One test sends raw JSON through MetricsHelper.callAsync and reads
 * the status, data and errorMsg of the reply; the other goes through CrossProcessCaller from a
 * renamed process. MSIInitializer keeps a static once-only flag, so each test clears it before
 * init.
 */
package com.meituan.msi.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.meituan.multiprocess.IPCManager;
import com.android.meituan.multiprocess.MetricsHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.api.ipc.CrossProcessCaller;
import com.meituan.msi.api.ipc.IpcCallback;
import com.meituan.msi.api.ipc.IpcInvocation;
import com.meituan.msi.api.ipc.IpcStringInvoker;
import com.meituan.msi.bean.IpcResponse;
import com.meituan.msi.MsiStartup;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The MSI start-up sets up the cross-process layer: MSIInitializer registers this process's MSI
 * service, whose provider (the manifest's MSIIPCMainContentProvider) runs the invocations other
 * processes send it.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiIpcProviderTest {

    /** What another process asks the main one to do: answer "pong:" and the data. */
    public static final class EchoInvocation implements IpcInvocation<String, String> {
        /**
         * The second test calls with this invocation and expects "pong:", which fits the empty
         * parameter returned here reaching handle.
         */
        @Override
        public String createParam() {
            return "";
        }

        @Override
        public IpcResponse<String> handle(String param) {
            IpcResponse<String> response = new IpcResponse<>();
            // The data "fail" yields a failed response with errorMsg set and no result. The first
            // test reads this back as status STATUS_FAILED with an absent or JSON-null data field.
            if ("fail".equals(param)) {
                response.setFailed();
                response.errorMsg = "refused";
            } else {
                response.setResult("pong:" + param);
            }
            return response;
        }
    }

    /**
     * Sends data to the registered MSI service as the JSON request {invokerName, data} through the
     * string invoker. It then blocks for up to five seconds on a latch that the async callback
     * releases, failing the test on timeout. The callback's result is cast to a String and parsed
     * as a JSON object.
     */
    private static JsonObject send(String data) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("invokerName", EchoInvocation.class.getName());
        request.addProperty("data", data);
        final AtomicReference<Object> answer = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The service name comes from getPendingValue, which the first test asserts equals the
        // name that init registered.
        MetricsHelper.callAsync(CustomerServiceUtils.getPendingValue(), request.toString(), IpcStringInvoker.class, result -> {
            answer.set(result);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return JsonParser.parseString((String) answer.get()).getAsJsonObject();
    }

    @Test
    public void theMainProcessProviderRunsTheInvocationOtherProcessesSend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Once a process: an earlier test's start-up would have set it up for its own application.
        MSIInitializer.initialized = false;
        MsiStartup.init(app);
        assertEquals("msi_" + app.getPackageName(), CustomerServiceUtils.getPendingValue());
        assertEquals("content://" + app.getPackageName() + ".MSIIPCMainContentProvider",
                IPCManager.getRegistry().getServiceUri("msi_" + app.getPackageName()));
        // Registers the provider with Robolectric under the authority in the registry's URI, so
        // calls to that URI reach MSIIPCMainContentProvider.
        Robolectric.setupContentProvider(MSIIPCMainContentProvider.class, app.getPackageName() + ".MSIIPCMainContentProvider");

        JsonObject ok = send("ping");
        assertEquals(0, ok.get("status").getAsInt());
        assertEquals("pong:ping", ok.get("data").getAsString());

        JsonObject refused = send("fail");
        assertEquals(IpcResponse.STATUS_FAILED, refused.get("status").getAsInt());
        assertEquals("refused", refused.get("errorMsg").getAsString());
        JsonElement data = refused.get("data");
        // Passes when the data field is either absent or JSON null.
        assertFalse(data != null && !data.isJsonNull());
    }

    @Test
    public void anAnswerFromTheMainProcessIsReadAsTheCallbacksResultClass() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MSIInitializer.initialized = false;
        MsiStartup.init(app);
        Robolectric.setupContentProvider(MSIIPCMainContentProvider.class, app.getPackageName() + ".MSIIPCMainContentProvider");
        final AtomicReference<Object> answer = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The current process name is swapped for a ":other" name and restored in finally, so
        // later tests see the original name even if invoke throws.
        String processName = ProcessUtils.currentProcessName;
        // A call from another of the app's processes.
        ProcessUtils.currentProcessName = app.getPackageName() + ":other";
        try {
            CrossProcessCaller.invoke(CustomerServiceUtils.getPendingValue(), new EchoInvocation(), new IpcCallback<String>() {
                @Override
                public void onFail(String errorMsg) {
                    answer.set(new Exception(errorMsg));
                    done.countDown();
                }

                @Override
                public void onSuccess(String data) {
                    answer.set(data);
                    done.countDown();
                }

                @Override
                public Class<String> getResultClass() {
                    return String.class;
                }
            });
        } finally {
            ProcessUtils.currentProcessName = processName;
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("pong:", answer.get());
    }
}
