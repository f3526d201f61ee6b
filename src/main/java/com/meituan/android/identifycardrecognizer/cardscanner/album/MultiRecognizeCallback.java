/*
 * Chains recognition of the two album bitmaps. The first result arrives here, is added to the
 * handler's aggregate, and starts recognition of the second bitmap. The second result dismisses
 * the progress dialog, is added as well, and the aggregate goes to finishWithResult.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.album.AlbumPresenterImpl;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import java.util.List;

public final class MultiRecognizeCallback implements RecognizeCallback {

    public final AlbumActionHandler owner;
    public final List bitmaps;

    public MultiRecognizeCallback(AlbumActionHandler owner, List bitmaps) {
        this.owner = owner;
        this.bitmaps = bitmaps;
    }

    @Override
    public final void onResult(RecognizeResult it) {
        // bitmaps must hold at least two entries; AlbumActionHandler builds this callback only
        // after checking for exactly two.
        this.owner.recognizeResult.addResult(it);
        ((AlbumPresenterImpl) this.owner.presenter).recognize((Bitmap) this.bitmaps.get(1), new RecognizeCallback() {
            @Override
            public final void onResult(RecognizeResult it) {
                Activity activity = MultiRecognizeCallback.this.owner.activity;
                if (activity != null) {
                    // Dismissal is queued on the UI thread before the aggregate is finished, so
                    // the dialog closes however finishWithResult proceeds.
                    activity.runOnUiThread(new DismissProgressTask(MultiRecognizeCallback.this.owner));
                }

                MultiRecognizeCallback.this.owner.recognizeResult.addResult(it);
                ((AlbumPresenterImpl) MultiRecognizeCallback.this.owner.presenter).finishWithResult(MultiRecognizeCallback.this.owner.recognizeResult);
            }
        });
    }
}
