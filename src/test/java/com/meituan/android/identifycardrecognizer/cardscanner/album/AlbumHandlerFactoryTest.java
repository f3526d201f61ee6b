/*
 * Registers AlbumHandlerFactory as the album source on the CardScanManager singleton, asks the
 * manager for the "meituan_jinrong" album handler, and feeds it an album result holding one photo.
 * A recording callback captures how the scan ends. The static singleton is dropped after the test
 * so its callback and album factory don't carry over.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.album.AlbumPresenterImpl;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-sided ID-card album pick, as the scanner's album page gets its handler from the factory
 * registered with CardScanManager: a pick of other than two photos ends the scan with code 1010.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumHandlerFactoryTest {

    /**
     * CardScanManager.instance is a static singleton; nulling it makes the next getInstance start
     * from a fresh manager.
     */
    @After
    public void forgetTheScanner() {
        CardScanManager.instance = null;
    }

    @Test
    public void aPickOfOnePhotoEndsTheScanWithTheCountError() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Integer> codes = new ArrayList<>();
        // Results are stored as given and errors negated, so one list shows both the code and
        // which callback delivered it: 1010 means onResult(1010), while an onError would show as
        // -1010.
        CardScanManager.getInstance().setCallback(new CardScanManager.Callback2() {
            @Override
            public void onResult(int code, RecognizeResult result) {
                codes.add(code);
            }

            @Override
            public void onError(int code, String message) {
                codes.add(-code);
            }
        });
        CardScanManager.getInstance().setAlbum(new AlbumHandlerFactory());

        // The handler comes from the registered factory under its album key, with the activity, a
        // fresh container, a JSON config holding modeId "m1" and an AlbumPresenterImpl.
        com.meituan.android.edfu.cardscanner.album.AlbumActionHandler handler = CardScanManager.getInstance()
                .getAlbum("meituan_jinrong")
                .create(activity, new FrameLayout(activity), "{\"modeId\":\"m1\"}", new AlbumPresenterImpl(activity, 17, 0L));
        // The created handler reports type 2.
        assertEquals(2, handler.getType());
        // An Intent with a single Uri in its data counts as a pick of one photo, delivered with
        // request code 7 and RESULT_OK.
        handler.onActivityResult(new Intent().setData(Uri.parse("content://media/photo/1")), 7, Activity.RESULT_OK, null);
        // The scan's end is delivered through the main looper, so it is idled before the codes are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, codes.size());
        assertEquals(1010, (int) codes.get(0));
        // Besides reporting 1010 once, the scan finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }
}
