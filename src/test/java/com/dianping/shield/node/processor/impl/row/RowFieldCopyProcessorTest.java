/*
 * Runs both row processors twice on one RowItem under xhdpi, where one dp is two pixels. The
 * second row must get 10 dp as 20 px top and 5 dp as 10 px bottom, while the item keeps its dp
 * values. A processor that wrote pixels back into the item would give 40 px on the second pass.
 */
package com.dianping.shield.node.processor.impl.row;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.shield.node.cellnode.CardConfigInfo;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.useritem.RowItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A row's card margins are the item's dp margins in pixels, however often the item is processed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class RowFieldCopyProcessorTest {

    @Test
    public void processingTheSameItemAgainKeepsItsMarginsInDp() {
        for (RowItemProcessor processor : new RowItemProcessor[]{new RowFieldCopyProcessor(), new RowBindProcessor()}) {
            // The context supplies the display density used to turn dp into pixels.
            processor.setContext(ApplicationProvider.getApplicationContext());
            RowItem item = new RowItem();
            item.cardConfig = new CardConfigInfo();
            item.cardConfig.cardTopMargin = 10;
            item.cardConfig.cardBottomMargin = 5;
            // This first pass on a throwaway row is the one that could alter the item; only the
            // second row is checked.
            processor.processRow(item, new ShieldRow());
            ShieldRow row = new ShieldRow();
            processor.processRow(item, row);

            assertEquals(Integer.valueOf(20), row.cardConfig.cardTopMargin);
            assertEquals(Integer.valueOf(10), row.cardConfig.cardBottomMargin);
            assertEquals(Integer.valueOf(10), item.cardConfig.cardTopMargin);
        }
    }
}
