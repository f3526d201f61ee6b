/*
 * Implements chooseVideo. chooseVideo hands the both-sources case to ChooseVideoActionTask and the
 * single-source case to chooseVideoWithSource, which starts the system capture or pick activity.
 * onVideoResult receives the result: it copies the chosen URI into the temp dir and hands the file
 * to a VideoCompressListener. That happens either after VideoCompressor compresses the file into a
 * second temp file, or directly when compression is off. The static helpers read metadata, show or
 * hide the progress dialog, and delete the copied source.
 */
package com.meituan.msi.api.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.video.compress.VideoCompressor;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.util.MediaPickerHelper;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;
import java.io.InputStream;

/**
 * chooseVideo: the user records a video or picks one from the album (an action sheet asks when both
 * are allowed); the file is compressed when asked, copied into the container's temp dir and sent
 * back with its size, length and frame size.
 */
public class VideoApi implements IMsiApi {
    /**
     * One handler on the main looper, shared by every instance.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These request codes are passed to VideoCompressListener along with the result.
     */
    static final int SOURCE_ALBUM = 1;
    static final int SOURCE_CAMERA = 2;

    @MsiApiMethod(name = "chooseVideo", request = ChooseVideoParam.class, response = ChooseVideoResponse.class, onUiThread = true)
    public void chooseVideo(ChooseVideoParam param, MsiContext context) {
        String[] sources = param.sourceType;
        // A sourceType that names neither source leaves camera false and album false, so the call
        // ends in the album branch.
        boolean camera = sources == null || sources.length == 0 || MediaPickerHelper.containsIgnoreCase(sources, "camera");
        boolean album = sources == null || sources.length == 0 || MediaPickerHelper.containsIgnoreCase(sources, "album");
        if (camera && album) {
            new ChooseVideoActionTask(this, context, param).run();
        } else {
            chooseVideoWithSource(context, param, camera ? "camera" : "album");
        }
    }

    public void chooseVideoWithSource(final MsiContext context, final ChooseVideoParam param, String source) {
        // Every source other than "camera" is treated as the album.
        final int requestCode = "camera".equals(source) ? SOURCE_CAMERA : SOURCE_ALBUM;
        Intent intent;
        if (requestCode == SOURCE_CAMERA) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // maxDuration is passed as MediaStore's duration limit, which is counted in seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, param.maxDuration);
            // "front" maps to 1; any other value, including null, maps to 0.
            intent.putExtra("android.intent.extras.CAMERA_FACING", "front".equals(param.camera) ? 1 : 0);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
        }
        // The request code lives in this callback. MsiContext starts the activity with request
        // code -1 in this form.
        context.startActivityForResult(intent, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                onVideoResult(context, param, requestCode, resultCode, data);
            }
        });
    }

    void onVideoResult(MsiContext context, ChooseVideoParam param, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            context.onError(101, "cancel", ApiError.systemError(10001));
            return;
        }
        // Null result data leaves the URI null, which is reported as "no video chosen".
        Uri uri = data == null ? null : data.getData();
        String tempDir = context.getFileProvider().getTempDir();
        // One stamp names both files; for example, 1234 gives source_1234.mp4 and video_1234.mp4.
        String stamp = String.valueOf(System.currentTimeMillis());
        // The path is built by plain concatenation, so tempDir must end with a separator.
        // compressedFile below uses File(parent, child), which adds one.
        String sourcePath = tempDir + "source_" + stamp + ".mp4";
        if (uri == null || !copyUri(uri, sourcePath)) {
            context.onError(500, "no video chosen", ApiError.clientError(20003));
            return;
        }
        String fileName = "video_" + stamp + ".mp4";
        File compressedFile = new File(tempDir, fileName);
        // Without an activity the dialog is null, and toggleProgressDialog ignores a null dialog.
        ProgressDialog dialog = context.getActivity() == null ? null : new ProgressDialog(context.getActivity());
        VideoCompressListener listener = new VideoCompressListener(this, context, dialog, sourcePath, compressedFile,
                new ChooseVideoResponse(), fileName, requestCode);
        // When compression is off, the listener's onFinish(false) runs at once on this thread with
        // the uncompressed copy.
        if (param.compressed) {
            VideoCompressor.compress(sourcePath, compressedFile.getAbsolutePath(), listener);
        } else {
            listener.onFinish(false);
        }
    }

    static boolean copyUri(Uri uri, String target) {
        // A file URI or a URI without a scheme is copied by its path; any other scheme goes
        // through the content resolver of MsiEnvironment's context.
        if ("file".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getScheme())) {
            return FileSizeUtils.copyFile(uri.getPath(), target);
        }
        try (InputStream in = com.meituan.msi.MsiEnvironment.getContext().getContentResolver().openInputStream(uri)) {
            return FileSizeUtils.copyStreamToFile(in, target);
        } catch (Exception e) {
            // A failure to open or copy returns false, which the caller reports as "no video
            // chosen".
            return false;
        }
    }

    public static void toggleProgressDialog(VideoApi api, MsiContext context, ProgressDialog dialog, boolean show) {
        if (dialog == null) {
            return;
        }
        // The dialog is shown only while the activity is alive and not finishing. It cannot be
        // cancelled, so it stays up until it is dismissed with show false.
        if (show && context.getActivity() != null && !context.getActivity().isFinishing()) {
            dialog.setMessage("压缩中");
            dialog.setCancelable(false);
            dialog.show();
        } else if (!show && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Length (seconds) and frame size from the file's metadata; left at 0 where it can't be read. */
    public void fillVideoInfo(Context context, Uri uri, ChooseVideoResponse response) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // The duration metadata is in milliseconds, and integer division truncates it, so
            // 65432 becomes 65.
            response.duration = (int) (parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
            // A missing or non-numeric value becomes 0 through parse.
            response.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            response.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // unreadable metadata: the fields stay 0
        } finally {
            try {
                // An exception from release is swallowed, so it cannot replace the fields that
                // were already filled.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value) {
        try {
            // A null, empty or non-numeric value gives 0.
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The copied source is a temp file of this call; once the result file is ready it goes. */
    public void onVideoChosen(MsiContext context, int requestCode, String sourcePath, ChooseVideoResponse response) {
        // When the result path equals the copied source, that file is the result and is kept. An
        // empty sourcePath is never deleted.
        if (!TextUtils.isEmpty(sourcePath) && !sourcePath.equals(response.tempFilePath)) {
            new File(sourcePath).delete();
        }
    }
}
