/*
 * Checks the private getMsiFeConfigSync call under Robolectric: a front-end config is placed in
 * the static MsiFeConfig.config, a container that reports env msc and id shop makes the call, and
 * the reply's merged config, report switch and sample rate are compared. The config is
 * process-wide state, so tearDown clears it after each test.
 */
package com.meituan.msi.api.msiprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.util.JsonUtils;
import com.meituan.msi.util.MsiFeConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsiFeConfigApiTest {
    @After
    public void tearDown() {
        // Without this, the config set by one test would still be in place for any later test in
        // the same process.
        MsiFeConfig.config = null;
    }

    /** The front end's config: the gray config merged down to its container and bundle, and its report rule. */
    @Test
    public void configIsMergedForTheContainerAndItsBundle() {
        // Worked merge: the base gives a=1,b=1; the msc container's config overrides b to 2; the
        // shop bundle adds c=3; so the expected result is {"a":1,"b":2,"c":3}. The report rule for
        // msc has minimum version 100 and the call sends 120, and the test expects the switch on
        // with rate 0.5.
        MsiFeConfig.config = JsonUtils.fromJson("{\"grayConfig\":{\"config\":{\"a\":1,\"b\":1},"
                + "\"container\":{\"msc\":{\"config\":{\"b\":2},\"bundleIds\":{\"shop\":{\"c\":3}}}}},"
                + "\"fieldsReportConfig\":[{\"env\":\"msc\",\"minMsiFeVersion\":\"100\",\"fieldsReportSwitch\":true,"
                + "\"defaultSampleRate\":0.5}]}", MsiFeConfig.FeConfig.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The overridden container info supplies the id and env that select the container entry
        // and bundle entry of the config.
        TestContainer container = new TestContainer(activity) {
            @Override
            public ContainerInfo getContainerInfo() {
                ContainerInfo info = new ContainerInfo();
                info.containerId = "shop";
                info.env = "msc";
                return info;
            }
        };
        JsonObject args = new JsonObject();
        args.addProperty("msiFeVersion", "120");

        MsiFeConfigApi.MsiFeConfigResp resp = (MsiFeConfigApi.MsiFeConfigResp)
                container.call("private", "getMsiFeConfigSync", args).result;
        assertEquals("{\"a\":1,\"b\":2,\"c\":3}", resp.grayConfig.toString());
        assertTrue(resp.fieldsReportSwitch);
        assertEquals(0.5f, resp.sampleRate, 0.0001f);
    }
}
