/*
 * Handles an image returned from the album. It shows a scanning overlay, decodes the picked image
 * through the content resolver and runs recognition through the presenter. On the result it hides
 * the overlay and closes the page with that result. Overlay work is always posted to the UI
 * thread, while recognition results may arrive on another thread.
 */
package com.meituan.android.edfu.cardscanner.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.ScanOverlayController;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.android.privacy.interfaces.ContentResolverProxy;

public class DefaultAlbumActionHandler implements AlbumActionHandler {
    /**
     * Must be an AlbumPresenterImpl, because onActivityResult casts it.
     */
    public final AlbumPresenter presenter;
    public final FragmentActivity activity;
    public final ViewGroup container;
    /**
     * Null until the first showCardScanner call creates it; reused after that.
     */
    public ScanOverlayController cardScannerPage;

    public DefaultAlbumActionHandler(FragmentActivity activity, ViewGroup container, final AlbumPresenter presenter) {
        this.presenter = presenter;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onActivityResult(Intent data, int resultCode, int requestCode, ContentResolverProxy resolver) {
        // Shown before decoding so the overlay covers the wait for both decoding and recognition.
        showCardScanner();
        Uri uri = data.getData();
        try {
            // Decodes the image downsampled to the configured pixel cap, by default 2,073,600
            // (1920 × 1080), so large album images stay within that size.
            Bitmap img = BitmapUtils.decodeSampled(resolver.openInputStream(uri), CardScanManager.getInstance().getConfig().getMaxPixels());
            ((AlbumPresenterImpl) presenter).recognize(img, new RecognizeCallback() {
                @Override
                public void onResult(final RecognizeResult result) {
                    // The overlay is hidden, then the result is delivered and the page finished;
                    // both UI steps are posted to the UI thread in this order.
                    closeCardScanner();
                    ((AlbumPresenterImpl) presenter).finishWithResult(result);
                }
            });
        } catch (Exception e) {
            // Any exception from the try block is only logged; no result or error reaches the
            // manager from this path.
            DebugLogger2.logException("EdfuCardScanner_", "DefaultAlbumActionHandler", e);
        }
    }

    @Override
    public void close() {

    }

    /**
     * Relies on showCardScanner having run first, since cardScannerPage is only assigned there.
     */
    public void closeCardScanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cardScannerPage.hideOverlay();
            }
        });
    }

    public void showCardScanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created on the UI thread on first use; later calls reuse the same controller.
                if (cardScannerPage == null) {
                    cardScannerPage = new ScanOverlayController(activity, container);
                }
                cardScannerPage.showOverlay();
            }
        });
    }
}
