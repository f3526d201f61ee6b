/*
 * Runs the runnable once with a cell view that has no params and a layout info holding 0×0 params.
 * It then checks that the view holds the very 200×100 params object passed in, using assertSame so
 * that an equal copy would not pass.
 */
package com.dianping.shield.component.widgets.container.delegate;

import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.agentsdk.framework.CellItem;
import com.dianping.shield.component.entity.CellLayoutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page layer cell's view takes the params its layout computed. */
@RunWith(RobolectricTestRunner.class)
public class LayoutUpdateRunnableTest {

    @Test
    public void changedParamsAreAppliedToTheCellView() {
        CellItem cell = new CellItem();
        cell.view = new View(ApplicationProvider.getApplicationContext());
        CellLayoutInfo info = new CellLayoutInfo();
        // The stored params differ from the new ones, so the run goes through the case where the
        // params have changed.
        info.layoutParams = new FrameLayout.LayoutParams(0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);

        new LayoutUpdateRunnable(params, info, cell).run();

        assertSame(params, cell.view.getLayoutParams());
    }
}
