/*
 * Tests two page dialogs in a real activity. A loading task shows the package loading dialog
 * through a page stack whose engine is attached to a proxy container that only supplies the
 * activity, and preparing the first page dismisses that dialog. A bottom panel sits at the bottom
 * of its window and is not shown once its activity has finished.
 */
package com.meituan.msc.modules.page.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerPageManagerImpl;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.LoadingDialogTask;
import com.meituan.msc.modules.page.PageStackManager;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The page's dialogs: the package loading dialog of the page stack, and the bottom panel. */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {

    @Test
    public void thePackageLoadingDialogShowsOnTheTopContainerUntilTheFirstPageStarts() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSCEngine engine = new MSCEngine("dialog_app");
        // The proxy answers getActivity with the test activity and every other method with a
        // default value, so the stack finds an activity without a full container.
        ContainerPageManagerImpl.of(engine).attach((IContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IContainer.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("getActivity")) {
                        return activity;
                    }
                    // A proxy returning null for a primitive return type would throw
                    // NullPointerException, so boolean, int and long get false, 0 and 0L; every
                    // other type gets null.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : type == long.class ? 0L : null;
                }));
        PageStackManager stack = new PageStackManager(activity, engine);

        new LoadingDialogTask(stack).run();
        // The task stores its dialog on the stack, which is how the test reaches it.
        LoadingDialog2 dialog = stack.loadingDialog;
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.msc_load_package), dialog.messageView.getText().toString());
        // Preparing the start page is expected to dismiss the dialog.
        stack.prepareStartPage();
        assertFalse(dialog.isShowing());

        // Shown again, the dialog has one spinner beside its message.
        new LoadingDialogTask(stack).run();
        // The same dialog object is shown again, so a count of 2 means showing it twice did not
        // add another spinner.
        assertEquals(2, dialog.container.getChildCount());
    }

    @Test
    public void aBottomPanelSitsAtTheBottomAndShowsOnlyForALiveActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomPanelDialog panel = new BottomPanelDialog(activity);
        panel.show();
        assertTrue(panel.isShowing());
        assertEquals(Gravity.BOTTOM, panel.getWindow().getAttributes().gravity);
        panel.dismiss();

        // After finish, showing a new panel must leave it hidden.
        activity.finish();
        BottomPanelDialog late = new BottomPanelDialog(activity);
        late.show();
        assertFalse(late.isShowing());
    }
}
