package com.meituan.retail.c.android.model.tmatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The script's "close the pop-up" call: it answers even where no touch-matrix pop-up is open, so
 * the page never waits on it (no React package in the tree registers the module).
 */
@RunWith(RobolectricTestRunner.class)
public class MCMatrixModuleTest {

    @Test
    public void closingAnswersWithoutAnOpenPopup() {
        MCMatrixModule module = new MCMatrixModule();
        Object[][] answer = {null};
        module.mcPushClose(null, new PromiseImpl(args -> answer[0] = args, args -> { }));
        assertEquals("MCMatrixModule", module.getName());
        assertNotNull(answer[0]);
    }
}
