/*
 * Checks that DDLoaderWrapper.loadResource still returns when the loader answers on another thread
 * in the narrow gap before the caller starts waiting. The "edfu" entry of DDLoaderFactory's static
 * loader map is swapped by reflection for a fake loader. The fake holds the callback's lock on a
 * helper thread until the caller thread is blocked on that lock, and only then calls onFail. The
 * test expects an empty answer and puts the original loader back afterwards.
 */
package com.meituan.android.edfu.resource;

import static org.junit.Assert.assertEquals;

import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DDLoaderWrapperTest {

    /** The loader answers on its own thread after the caller has seen no answer yet but before it waits. */
    @Test
    public void anAnswerFromAnotherThreadJustBeforeTheWaitEndsTheLoad() throws Exception {
        // The loader map is private and static, so reflection is the only way to install the fake
        // for the "edfu" key.
        Field field = DDLoaderFactory.class.getDeclaredField("loaders");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, DDLoader> loaders = (Map<String, DDLoader>) field.get(null);
        // Kept so the finally block can restore it; if it is null the key is just removed.
        DDLoader saved = loaders.get("edfu");
        String[] answer = new String[1];
        // The load runs on its own thread so the test can join with a timeout instead of hanging;
        // answer[0] stays null if the wait never ends.
        Thread caller = new Thread(() -> answer[0] = new DDLoaderWrapper(false).loadResource("model", DDLoadStrategy.NET_FIRST, ""));
        caller.setDaemon(true);
        loaders.put("edfu", new DDLoader("edfu") {
            @Override
            public void load(String resourceName, DDLoadStrategy strategy, DDLoadCallback callback) {
                Object lock = ((ResourceCallback) callback).lock;
                // load returns only once the helper thread holds the lock, so the caller cannot
                // get past the lock before the answer is sent.
                CountDownLatch locked = new CountDownLatch(1);
                new Thread(() -> {
                    synchronized (lock) {
                        locked.countDown();
                        // BLOCKED means the caller has left load and is waiting to enter the lock;
                        // answering now puts onFail before the caller's wait.
                        while (caller.getState() != Thread.State.BLOCKED) {
                            Thread.yield();
                        }
                        callback.onFail(new Exception("not available"));
                    }
                }).start();
                try {
                    locked.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        try {
            caller.start();
            caller.join(5000);
            // A failed load is expected to give an empty string; a missed wakeup leaves null and
            // fails here.
            assertEquals("", answer[0]);
        } finally {
            loaders.remove("edfu");
            if (saved != null) {
                loaders.put("edfu", saved);
            }
        }
    }
}
