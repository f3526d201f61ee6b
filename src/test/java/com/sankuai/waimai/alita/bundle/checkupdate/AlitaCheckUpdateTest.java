/*
 * Tests each piece of the check-update pipeline on its own. DiskCacheWriter and DiskCacheLoader
 * store and read back a response in a folder chosen per environment. NetworkResponseSubscriber,
 * CheckUpdateResponseAction and RequestingStateAction record the latest response and the check
 * status on the BundleManager singleton. Every piece is called directly, either with an rx
 * TestSubscriber or as a plain call, rather than through a chained observable.
 */
package com.sankuai.waimai.alita.bundle.checkupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.sankuai.waimai.alita.bundle.BundleManager;
import com.sankuai.waimai.alita.bundle.download.update.BundleInfo;
import com.sankuai.waimai.alita.platform.CheckUpdateCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class AlitaCheckUpdateTest {

    /**
     * Resets the static context and the BundleManager fields that the tests write, because these
     * singletons outlive each test.
     */
    @After
    public void tearDown() {
        PageRenderUtils.appContext = null;
        BundleManager.getInstance().latestResponse = null;
        BundleManager.getInstance().latestFromNetwork = false;
    }

    /**
     * Builds a minimal response holding one bundle. The bundle's name is the only field the
     * assertions read.
     */
    private static AlitaCheckUpdateResponse response(String bundleName) {
        AlitaCheckUpdateResponse response = new AlitaCheckUpdateResponse();
        response.body = new AlitaCheckUpdateResponse.Body();
        BundleInfo info = new BundleInfo();
        info.name = bundleName;
        response.body.bundles = Collections.singletonList(info);
        return response;
    }

    /** An answer written to the disk cache is read back by the next check of that environment. */
    @Test
    public void diskCacheRoundTrip() {
        PageRenderUtils.appContext = RuntimeEnvironment.getApplication();
        AlitaCheckUpdater updater = AlitaCheckUpdater.getInstance();
        // Passing true selects the develop cache folder, which matches the isAlitaDevelop = true
        // request that reads it back below.
        String dir = updater.getCacheDir(true);

        TestSubscriber<AlitaCheckUpdateResponse> written = new TestSubscriber<>();
        new DiskCacheWriter(updater, dir, response("b1")).call(written);
        written.assertCompleted();

        AlitaCheckUpdateRequest request = new AlitaCheckUpdateRequest();
        request.isAlitaDevelop = true;
        TestSubscriber<AlitaCheckUpdateResponse> read = new TestSubscriber<>();
        // The loader runs synchronously here and emits the cached response through onNext.
        new DiskCacheLoader(updater, request).call(read);
        assertEquals("b1", read.getOnNextEvents().get(0).body.getBundles().get(0).name);

        // The production cache is another folder, still empty.
        request.isAlitaDevelop = false;
        TestSubscriber<AlitaCheckUpdateResponse> prod = new TestSubscriber<>();
        new DiskCacheLoader(updater, request).call(prod);
        // An empty cache still produces one onNext item, which is null, rather than an error or no
        // item at all.
        assertEquals(null, prod.getOnNextEvents().get(0));
    }

    /**
     * The platform keeps the cached (forced) answer only until the network one arrives, and a
     * failed or pending check is recorded as its status.
     */
    @Test
    public void networkAnswerWinsOverTheCachedOne() {
        CheckUpdateCallback callback = new CheckUpdateCallback();
        AlitaCheckUpdateResponse network = response("net");
        // The network answer arrives first. The disk answer that arrives after it must not replace
        // it.
        new NetworkResponseSubscriber(AlitaCheckUpdater.getInstance(), callback, new AlitaCheckUpdateRequest()).onNext(network);
        new CheckUpdateResponseAction(callback).call(response("disk"));
        // assertSame checks identity, which proves the disk response was not stored over the
        // network one.
        assertSame(network, BundleManager.getInstance().latestResponse);
        assertEquals(AlitaCheckUpdateStatus.SUCCESS, BundleManager.getInstance().checkUpdateStatus);

        // RequestingStateAction marks a check as in flight, and a later onError turns the status
        // into FAILURE.
        new RequestingStateAction(callback).call();
        assertEquals(AlitaCheckUpdateStatus.REQUESTING, BundleManager.getInstance().checkUpdateStatus);
        new NetworkResponseSubscriber(AlitaCheckUpdater.getInstance(), callback, new AlitaCheckUpdateRequest()).onError(new RuntimeException());
        assertEquals(AlitaCheckUpdateStatus.FAILURE, BundleManager.getInstance().checkUpdateStatus);
    }
}
