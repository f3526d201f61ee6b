/*
 * Two loader callbacks are checked against the BasePackageLoader singleton and a Recorder that
 * keeps the last resource or failure and counts calls. PackageValidateCallback passes a delivered
 * resource to its delegate when the resource's file exists, and fails with CODE_INVALID_RESOURCE
 * when it does not. FetchBasePackageCallback answers each callback queued in getPendingCallbacks,
 * empties the queue and sets getFetchState back to 0, on success and on failure alike. Because the
 * loader is a singleton, its queue and fetch state carry over between tests unless reset.
 */
package com.meituan.msc.modules.update.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meituan.android.mercury.msc.adaptor.callback.MSCLoadCallback;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The package checks the loaders hand a delivered resource through: a business package whose files
 * are there reaches the loader's callback, one whose files are gone fails as invalid; a finished
 * base package fetch answers every waiter once and resets its state.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageCheckCallbacksTest {

    /**
     * calls counts both outcomes, so a test can see that a callback was answered exactly once.
     */
    static final class Recorder implements MSCLoadCallback {
        DDResource resource;
        MSCLoadExeption failure;
        int calls;

        @Override
        public void onSuccess(DDResource r) {
            resource = r;
            calls++;
        }

        @Override
        public void onFail(MSCLoadExeption e) {
            failure = e;
            calls++;
        }
    }

    /**
     * This is the same instance across tests, so state set in one test can be seen by another.
     */
    private final BasePackageLoader loader = BasePackageLoader.getInstance();

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes three bytes so the file exists and is not empty, then wraps its absolute path as a
     * resource of version 1.
     */
    private DDResource resourceWithFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".zip");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return new DDResource(name, "1", 0L, file.getAbsolutePath());
    }

    @Test
    public void businessPackageOnTheDevicePassesItsChecks() throws Exception {
        Recorder delegate = new Recorder();
        DDResource resource = resourceWithFile("biz1");
        // The two business tests pass the same arguments, so only the file on disk differs between
        // them.
        new PackageValidateCallback(loader, new PackageInfoWrapper("biz1", false), delegate, "biz", false, "main")
                .onSuccess(resource);
        assertSame(resource, delegate.resource);
        assertNull(delegate.failure);
    }

    @Test
    public void businessPackageWithoutItsFilesFailsAsInvalid() {
        Recorder delegate = new Recorder();
        new PackageValidateCallback(loader, new PackageInfoWrapper("biz2", false), delegate, "biz", false, "main")
                .onSuccess(new DDResource("biz2", "1", 0L, "/nowhere/biz2.zip"));
        assertNull(delegate.resource);
        assertEquals(BasePackageLoader.CODE_INVALID_RESOURCE, delegate.failure.getErrorCode());
    }

    @Test
    public void baseFetchAnswersEveryWaiterOnce() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // Sets fetch state 1 and queues two waiters by hand; the false argument selects the same
        // state and queue that the callback built with false below uses.
        loader.getFetchState(false).set(1);
        loader.getPendingCallbacks(false).add(first);
        loader.getPendingCallbacks(false).add(second);
        DDResource base = resourceWithFile("mscsdk_base");
        // One onSuccess answers both waiters with the same resource.
        new FetchBasePackageCallback(loader, "mscsdk_base", false).onSuccess(base);
        assertSame(base, first.resource);
        assertSame(base, second.resource);
        assertEquals(0, loader.getFetchState(false).get());
        assertTrue(loader.getPendingCallbacks(false).isEmpty());

        Recorder late = new Recorder();
        loader.getFetchState(false).set(1);
        loader.getPendingCallbacks(false).add(late);
        // onFail with null still produces a failure, and its message starts with a fixed prefix.
        new FetchBasePackageCallback(loader, "mscsdk_base", false).onFail(null);
        assertEquals(1, late.calls);
        assertTrue(late.failure.getMessage().startsWith("fetch LatestBasePackage failed:"));
        assertEquals(0, loader.getFetchState(false).get());
        // first still has one call, because the earlier success emptied the queue and the failure
        // did not reach it again.
        assertEquals(1, first.calls);
    }
}
