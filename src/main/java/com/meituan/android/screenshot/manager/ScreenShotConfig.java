package com.meituan.android.screenshot.manager;

import android.app.Activity;

import com.meituan.android.screenshot.model.UploadImage;

import rx.functions.Func1;

/**
 * What a host sets for the screenshot edit screen: its theme, how an edited image is uploaded
 * (answering the image's address), and who is told of the user's actions and of the upload.
 */
public class ScreenShotConfig {
    public int themeId;
    public Func1<UploadImage, String> imageUploader;
    public EventListener eventListener;
    public UploadListener uploadListener;

    public int getThemeId() {
        return themeId;
    }

    public Func1<UploadImage, String> getImageUploader() {
        return imageUploader;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public UploadListener getUploadListener() {
        return uploadListener;
    }

    /** The user's actions on the edit screen. */
    public interface EventListener {
        void onAction(String action);

        void onCommit();

        void onBack();
    }

    /** Told the address of the uploaded image. */
    public interface UploadListener {
        void onUploadSuccess(Activity activity, String result);
    }
}
