/*
 * Tests that the UI manager module turns a binary batch into native views. The run's package
 * registers only AutoChangeNumberViewManager, so manager index 0 in the batch means that manager.
 * The batch is written with signed LEB128 ints and handed to applyViewChanged. The test then waits
 * for the native modules thread and idles the main looper before checking the root.
 */
package com.meituan.android.recce.views.base.rn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.context.RecceContextCompat;
import com.meituan.android.recce.host.binary.BinWriter;
import com.meituan.android.recce.pay.view.autochangetext.AutoChangeNumberView;
import com.meituan.android.recce.pay.view.autochangetext.AutoChangeNumberViewManager;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A batch of view changes from the host becomes native views under the run's root. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecceUIManagerModuleTest {
    @Test
    public void aBatchCreatesTheViewsOfItsManagersAndPutsThemUnderTheRoot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecceContextCompat compat = RecceContextCompat.builder(activity, "recce://page?bundle_name=demo", "container")
                .setReccePackage(new ReccePackage() {
                    @Override
                    public List<RecceViewManager> registerViewManagers(RecceContext context) {
                        return Collections.singletonList(new AutoChangeNumberViewManager());
                    }

                    @Override
                    public Map<String, RecceCustomApi> getCustomApis() {
                        // No custom APIs are given; only the view manager list matters here.
                        return null;
                    }
                }).build();
        RecceContext context = new RecceContext(activity, compat);
        RecceUIManagerModule module = context.getRecceUIManagerModule();
        // The module lists managers by name, and its one entry has the RECAutoChangeNumberText
        // name.
        assertEquals("[RECAutoChangeNumberText]", java.util.Arrays.toString(module.getViewManagerNameList()));
        FrameLayout root = new FrameLayout(activity);
        // The root is registered before the batch, which addresses it as tag 1.
        module.addRootView(root);

        // Each section of the batch opens with its entry count. Here one create (tag 2, manager 0,
        // zero props) is followed by one children set (parent 1, one child, tag 2), then empty
        // prop and child-move sections.
        BinWriter batch = new BinWriter();
        batch.putIntSignedLeb128(1); // create: one node, tag 2, manager 0, no props
        batch.putIntSignedLeb128(2);
        batch.putIntSignedLeb128(0);
        batch.putIntSignedLeb128(0);
        batch.putIntSignedLeb128(1); // set children: root 1 gets [2]
        batch.putIntSignedLeb128(1);
        batch.putIntSignedLeb128(1);
        batch.putIntSignedLeb128(2);
        batch.putIntSignedLeb128(0); // no props
        batch.putIntSignedLeb128(0); // no child moves
        module.applyViewChanged(batch.asBytes());

        // A task queued on the native modules thread after the batch counts the latch down. The
        // test waits up to five seconds for it, then idles the main looper so view work posted
        // there runs before the checks.
        CountDownLatch applied = new CountDownLatch(1);
        context.runOnNativeModulesQueueThread(applied::countDown);
        assertTrue(applied.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();

        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof AutoChangeNumberView);
        // The created view's id is its tag from the batch, 2.
        assertEquals(2, root.getChildAt(0).getId());
    }
}
