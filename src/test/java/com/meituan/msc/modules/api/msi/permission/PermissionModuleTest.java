/*
 * Runs the permission module's network checker on one runtime and expects it to refuse only once
 * location denials pass the module's limit. The context, the engine and its page manager are set
 * up in that order before the module is read. The checker shares one tips builder across every
 * call.
 */
package com.meituan.msc.modules.api.msi.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.networklog.NetworkChecker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerPageManagerImpl;
import com.meituan.msc.modules.engine.MSCEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The runtime's permission module counts location denials and refuses once they pass its limit. */
@RunWith(RobolectricTestRunner.class)
public class PermissionModuleTest {

    @Test
    public void locationDenialsPastTheLimitAreRefusedWithTheirMessage() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEngine engine = new MSCEngine("perm_app");
        ContainerPageManagerImpl.of(engine); // as a container's start sets it
        PermissionModule module = engine.getModule(PermissionModule.class);
        NetworkChecker checker = module.getNetworkLogger();
        StringBuilder tips = new StringBuilder();

        // A camera denial is not a location one, and the test expects it to be let through.
        assertFalse(checker.checkPermissionDenied(new String[]{"Camera"}, tips));
        // The loop makes exactly maxDenyCount location denials, and each of them is still let
        // through.
        for (int i = 0; i < module.maxDenyCount; i++) {
            assertFalse(checker.checkPermissionDenied(new String[]{"Locate.once"}, tips));
        }
        // With the limit already reached, a mixed array that holds a continuous-location entry is
        // refused. For a limit of 3 the tip ends with "more than 3 times". The equality covers the
        // whole builder, so none of the earlier calls wrote anything to it.
        assertTrue(checker.checkPermissionDenied(new String[]{"Camera", "Locate.continuous"}, tips));
        assertEquals("auth denied system permission has been denied more than " + module.maxDenyCount + " times",
                tips.toString());
    }
}
