/*
 * Checks that RunningLoaderController keeps a timer for a business id while any strategy with that
 * id is registered, and drops it once the last one is removed. An Instant and a Normal strategy
 * share the id biz. The controller is a singleton, so removing both leaves no strategy for biz
 * behind.
 */
package com.meituan.android.common.locate.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.locate.loader.strategy.Instant;
import com.meituan.android.common.locate.loader.strategy.Normal;
import com.meituan.android.common.locate.provider.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunningLoaderControllerTest {
    /** A business runs an Instant then a Normal loader; once both are removed no timer is left. */
    @Test
    public void theTimerGoesWithTheLastLoaderOfABusiness() {
        // ContextProvider gets the application before the controller is fetched.
        ContextProvider.setContext(RuntimeEnvironment.getApplication());
        Instant instant = new Instant();
        instant.setBusinessId("biz");
        Normal normal = new Normal();
        normal.setBusinessId("biz");
        RunningLoaderController controller = RunningLoaderController.getInstance();
        controller.addLocationStrategy(instant);
        controller.addLocationStrategy(normal);
        assertTrue(controller.bizKeyHasTimer());

        // The timer check follows the second removal, once no strategy for biz is left.
        controller.removeLocationStrategy(instant);
        controller.removeLocationStrategy(normal);
        assertFalse(controller.bizKeyHasTimer());
    }
}
