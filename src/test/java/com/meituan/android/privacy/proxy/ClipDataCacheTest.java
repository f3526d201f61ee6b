/*
 * ClipChangeNotifier.notifyChanged controls when the cache reads again. Called with false, it
 * leaves the cache serving the clip it holds; called with true, it makes the next getClipData read
 * the clipboard through the supplier.
 */
package com.meituan.android.privacy.proxy;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.meituan.android.privacy.impl.ClipChangeNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clip cache reads the clipboard once, and again only after the clip changes. */
@RunWith(RobolectricTestRunner.class)
public class ClipDataCacheTest {
    @Test
    public void readsAgainOnlyAfterAChange() {
        ClipboardManager manager = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("l", "first"));
        ClipDataCache cache = new ClipDataCache();
        ClipDataSupplierImpl supplier = new ClipDataSupplierImpl(manager);

        assertEquals("first", cache.getClipData(supplier).getItemAt(0).getText().toString());
        // Until a change is noticed the kept clip is served, not the clipboard's.
        cache.setClipData(ClipData.newPlainText("l", "kept"));
        // false does not count as a change, so the kept clip survives even though the clipboard
        // still holds first.
        ClipChangeNotifier.notifyChanged(false);
        assertEquals("kept", cache.getClipData(supplier).getItemAt(0).getText().toString());
        manager.setPrimaryClip(ClipData.newPlainText("l", "second"));
        // The clipboard is changed before the notification, so the read that follows picks up
        // second.
        ClipChangeNotifier.notifyChanged(true);
        assertEquals("second", cache.getClipData(supplier).getItemAt(0).getText().toString());
    }
}
