/*
 * Screenshot editing screen: it reads an image file path from the intent, loads that file scaled
 * to the laid-out view, then builds a mosaic copy for the mosaic brush. The buttons switch between
 * mark and mosaic modes or undo a stroke, and each switch goes through setMode, which also reports
 * an action string to the configured event listener. Commit renders the view into a bitmap,
 * compresses it and maps it through the configured uploader on the IO scheduler. The result comes
 * back on the main thread; a non-empty result is handed to the upload listener. The load callback
 * and the mosaic task hold the activity only through weak references.
 */
package com.meituan.android.screenshot;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.BackgroundTask;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.screenshot.manager.ScreenShotConfig;
import com.meituan.android.screenshot.manager.ScreenShotManager;
import com.meituan.android.screenshot.model.UploadImage;
import com.meituan.android.screenshot.utils.ScreenShotUtils;
import com.meituan.android.screenshot.view.ScreenShotView;
import com.sankuai.meituan.android.ui.widget.ToastBar;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 截屏编辑界面
 */
public class ScreenShotActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created anew on each showProgressDialog call; dismissProgressDialog dismisses the most
     * recent one.
     */
    protected ProgressDialog progressDialog;
    /**
     * Treated as a file system path, since it is wrapped in new File before loading, not parsed as
     * a URI.
     */
    private String imageUri;
    private ScreenShotView screenShotView;
    private TextView backButton;
    private TextView mosaicButton;
    private TextView markButton;
    /**
     * Kept so onDestroy can cancel a mosaic build that is still pending.
     */
    private MosaicTask mosaicTask;
    /**
     * Captured once here; uploadImage fetches the config again rather than using this field.
     */
    private ScreenShotConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the layout inflates with it; any
        // exception, such as a null config, falls back to the base theme.
        try {
            this.setTheme(ScreenShotManager.getInstance().getConfig().getThemeId());
        } catch (Exception e) {
            this.setTheme(R.style.ScreenshotThemeBase);
        }
        setContentView(R.layout.screenshot_procress_layout);
        config = ScreenShotManager.getInstance().getConfig();
        // With no extra or an empty value, the activity finishes and returns before initViews,
        // because the later image load needs a path.
        if (getIntent().hasExtra("screen_shot_img_uri")) {
            imageUri = getIntent().getStringExtra("screen_shot_img_uri");
        }
        if (TextUtils.isEmpty(imageUri)) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        screenShotView = (ScreenShotView) findViewById(R.id.screen_shot_img);
        backButton = (TextView) findViewById(R.id.screen_shot_back);
        mosaicButton = (TextView) findViewById(R.id.screen_shot_mosaic);
        markButton = (TextView) findViewById(R.id.screen_shot_mark);
        // Sets the undo state before any stroke exists.
        backButton.setEnabled(screenShotView.canUndo());
        screenShotView.setOnDrawListener(new ScreenShotView.OnDrawListener() {
            @Override
            public void onStrokeStateChanged(boolean enabled) {
                backButton.setEnabled(screenShotView.canUndo());
            }
        });
        findViewById(R.id.screen_shot_commit).setOnClickListener(this);
        findViewById(R.id.screen_shot_finish).setOnClickListener(this);
        backButton.setOnClickListener(this);
        mosaicButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        // Mark is the initial tool, so opening the screen also reports a mark action to the event
        // listener.
        enableMark();
        // Loading waits for the first layout so getWidth and getHeight are non-zero for resize;
        // the listener removes itself so the image loads once.
        screenShotView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenShotView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Picasso.with(getApplicationContext())
                        .load(Uri.fromFile(new File(imageUri)))
                        .resize(screenShotView.getWidth(), screenShotView.getHeight())
                        .centerInside()
                        .noFade()
                        .into(new BitmapLoadCallback(ScreenShotActivity.this));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.screen_shot_back == id) {
            undo();
        } else if (R.id.screen_shot_mosaic == id) {
            enableMosaic();
        } else if (R.id.screen_shot_mark == id) {
            enableMark();
        } else if (R.id.screen_shot_commit == id) {
            commitImage();
        } else if (R.id.screen_shot_finish == id) {
            onBackPressed();
        }
    }

    /**
     * Mode 1 keeps whichever tool button is selected and reports the revoke action; after the view
     * undoes, the tool matching the selected button is applied again.
     */
    private void undo() {
        setMode(1);
        screenShotView.undo();
        if (markButton.isSelected()) {
            screenShotView.setMarkMode();
        } else if (mosaicButton.isSelected()) {
            screenShotView.setMosaicMode();
        }
    }

    private void enableMosaic() {
        setMode(2);
        screenShotView.setMosaicMode();
    }

    private void enableMark() {
        setMode(3);
        screenShotView.setMarkMode();
    }

    private void commitImage() {
        showProgressDialog();
        // Draws the whole view, image plus strokes, into a bitmap and compresses it, passing 700
        // as the size argument.
        ByteArrayOutputStream outputStream = ScreenShotUtils.compressBitmap(ScreenShotUtils.getViewBitmap(screenShotView), 700);
        uploadImage(outputStream);
        // Closing a ByteArrayOutputStream has no effect in Java, so the ignored exception cannot
        // change the outcome.
        try {
            outputStream.close();
        } catch (IOException e) {
            // ignored
        }
        // onCommit fires as soon as the upload has been started, not when it finishes.
        if (config != null && config.getEventListener() != null) {
            config.getEventListener().onCommit();
        }
    }

    protected void showProgressDialog() {
        // Skipped while finishing, so no dialog is shown on a closing window.
        if (!isFinishing()) {
            progressDialog = new ProgressDialog(this, R.style.ScreenshotDialogStyle);
            progressDialog.setMessage(getString(R.string.screenshot_upload_image));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 1 keeps the current selections (undo), 2 selects mosaic only, 3 selects mark only; any other
     * value deselects both and reports an empty action. Example: setMode(2) selects mosaic,
     * deselects mark and sends the mosaic click string.
     */
    private void setMode(int mode) {
        boolean mark = false;
        boolean mosaic = false;
        String action = "";
        switch (mode) {
            case 1:
                mark = markButton.isSelected();
                mosaic = mosaicButton.isSelected();
                action = getString(R.string.screenshot_act_click_revoke);
                break;
            case 2:
                mosaic = true;
                action = getString(R.string.screenshot_act_click_mosaic);
                break;
            case 3:
                mark = true;
                action = getString(R.string.screenshot_act_click_mark);
                break;
            default:
                break;
        }
        mosaicButton.setSelected(mosaic);
        markButton.setSelected(mark);
        if (config != null && config.getEventListener() != null) {
            config.getEventListener().onAction(action);
        }
    }

    /**
     * Wraps the compressed bytes as a JPEG named picture.jpg; with no config, the dialog closes
     * and a failure toast shows without uploading.
     */
    private void uploadImage(ByteArrayOutputStream outputStream) {
        UploadImage uploadImage = new UploadImage();
        uploadImage.fileName = "picture.jpg";
        uploadImage.data = outputStream;
        uploadImage.mimeType = "image/jpg";
        ScreenShotConfig uploadConfig = ScreenShotManager.getInstance().getConfig();
        if (uploadConfig == null) {
            dismissProgressDialog();
            new ToastBar(ScreenShotActivity.this, getString(R.string.screenshot_upload_image_failed), -1).show();
            return;
        }
        // The uploader acts as the map function, run on the IO scheduler, with its String result
        // delivered on the main thread.
        Observable.just(uploadImage)
                .map(uploadConfig.getImageUploader())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressDialog();
                        new ToastBar(ScreenShotActivity.this, getString(R.string.screenshot_upload_image_failed), -1).show();
                    }

                    @Override
                    public void onNext(String result) {
                        dismissProgressDialog();
                        // An empty result counts as a failure, the same as onError.
                        if (TextUtils.isEmpty(result)) {
                            new ToastBar(ScreenShotActivity.this, getString(R.string.screenshot_upload_image_failed), -1).show();
                        } else {
                            deliverResult(result);
                        }
                    }
                });
    }

    /**
     * Sends the uploaded result and this activity to the upload listener when one is configured.
     */
    private void deliverResult(String result) {
        if (config != null && config.getUploadListener() != null) {
            config.getUploadListener().onUploadSuccess(this, result);
        }
    }

    /**
     * Picasso target that, once the image arrives, sizes the view to the bitmap's exact width and
     * height, shows it and starts the mosaic build. The weak reference lets the activity be
     * collected while loading.
     */
    private static class BitmapLoadCallback extends com.squareup.picasso.EmptyTarget {
        private WeakReference<ScreenShotActivity> activityRef;

        public BitmapLoadCallback(ScreenShotActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            super.onBitmapLoaded(bitmap, from);
            ScreenShotActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (bitmap != null) {
                activity.screenShotView.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(),
                        bitmap.getHeight()));
                activity.screenShotView.setViewBitmap(bitmap);
                activity.mosaicTask = new MosaicTask(activityRef.get(), bitmap);
                activity.mosaicTask.execute(new Void[0]);
            }
        }
    }

    /**
     * Builds a mosaic copy of the loaded bitmap, passing 20 to createMosaicBitmap. Any Throwable,
     * out-of-memory errors included, yields null, which leaves the view's mosaic bitmap unset.
     */
    private static class MosaicTask extends BackgroundTask<Void, Void, Bitmap> {
        private WeakReference<ScreenShotActivity> activityRef;
        private Bitmap sourceBitmap;

        public MosaicTask(ScreenShotActivity activity, Bitmap bitmap) {
            activityRef = new WeakReference<>(activity);
            sourceBitmap = bitmap;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                return ScreenShotUtils.createMosaicBitmap(sourceBitmap, 20);
            } catch (Throwable e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ScreenShotActivity activity = activityRef.get();
            // Nothing is applied if the activity is gone or already finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (bitmap != null) {
                activity.screenShotView.setMosaicBitmap(bitmap);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending mosaic build so it cannot touch a destroyed screen.
        if (mosaicTask != null && !mosaicTask.isCancelled()) {
            mosaicTask.cancel(true);
            mosaicTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // onBack is reported only while the activity is not already finishing, before the default
        // back handling runs.
        if (!isFinishing() && config != null && config.getEventListener() != null) {
            config.getEventListener().onBack();
        }
        super.onBackPressed();
    }
}
