package com.dianping.live.live.mrn.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dianping.live.live.mrn.bridge.model.MLiveConfigModel;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live bridge's custom APIs (no table registers them): until the host hands in the live SDK,
 * each answers that the SDK is not initialized, and a page with no activity is told so first.
 */
@RunWith(RobolectricTestRunner.class)
public class MLiveCustomApiTest {

    private static ApiContext contextOf(TestContainer container) {
        ApiRequest<Object> request = new ApiRequest<>();
        request.setContainerContext(container);
        request.setApiCallback(container);
        return new ApiContext(new MsiContext(null, request, container));
    }

    @Test
    public void withoutTheLiveSdkEachCallFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MLiveCustomApi api = new MLiveCustomApi();

        TestContainer page = new TestContainer(activity);
        api.openAddressPage(contextOf(page));
        assertEquals("未初始化直播SDK", page.errorMsg);
        assertNull(page.result);

        TestContainer config = new TestContainer(activity);
        MLiveConfigModel model = api.getMLiveConfig(contextOf(config));
        assertEquals("未初始化直播SDK", config.errorMsg);
        assertNull(model.getUuid());

        TestContainer closed = new TestContainer(null);
        api.getDeliveryLocation(contextOf(closed));
        assertEquals("context is null", closed.errorMsg);
    }
}
