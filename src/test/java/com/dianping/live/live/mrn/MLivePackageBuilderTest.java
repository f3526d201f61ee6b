/*
 * Takes the first React package from MLivePackageBuilder and checks that its first native module
 * is MLiveLogModule. It then calls the module's info and error with a page tag and reads what
 * ShadowLog captured under that tag.
 */
package com.dianping.live.live.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.live.live.utils.log.mrn.MLiveLogModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The live library's React packages, as an MRN container reads them from its package builder. */
@RunWith(RobolectricTestRunner.class)
public class MLivePackageBuilderTest {

    @Test
    public void theLogModuleWritesAPagesLinesToTheLiveLog() {
        List<ReactPackage> packages = new MLivePackageBuilder().getReactPackages();
        List<NativeModule> modules = packages.get(0).createNativeModules(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals("MLiveLogModule", modules.get(0).getName());

        MLiveLogModule log = (MLiveLogModule) modules.get(0);
        // info joins the array items with spaces after the bracketed tag: "joined" and "room 7"
        // become "[LivePage] joined room 7".
        log.info("LivePage", JavaOnlyArray.of("joined", "room 7"));
        // A null argument array still writes a line, at error level, holding only the bracketed
        // tag.
        log.error("LivePage", null);
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("LivePage");
        assertEquals("[LivePage] joined room 7", lines.get(0).msg);
        assertTrue(lines.get(1).type == android.util.Log.ERROR && lines.get(1).msg.equals("[LivePage]"));
    }
}
