/*
 * Takes the loader's result for one screenshot and, while the manager's context is alive, opens
 * the in-app share screen with the file path, name and current bean.
 */
package com.meituan.screenshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.screenshot.listener.IScreenShotListener.ScreenShotFile;
import com.meituan.screenshare.utils.ScreenShareLoader;

public final class ShareImageCallback implements ScreenShareLoader.ScreenShareCallback {
    public final ScreenShareManager manager;

    public ShareImageCallback(ScreenShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(ScreenShotFile file) {
        Context context = manager.contextRef != null ? manager.contextRef.get() : null;
        if (context != null && file != null) {
            Intent intent = new Intent();
            String scheme = "iapp://www.app.example/screenShare";
            intent.setData(Uri.parse(scheme));
            intent.putExtra("path", file.path);
            intent.putExtra("name", file.name);
            // Read from the manager at success time, so it reflects any register call made after
            // the capture.
            intent.putExtra("data", manager.shareBean);
            // NEW_TASK lets startActivity work when the stored context is not an Activity;
            // setPackage keeps the intent inside this app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }

    @Override
    public void onFailure() {
        DeskDataUtils.logShareTag("\u622a\u5c4f\u5206\u4eab-\u622a\u5c4f\u8d44\u6e90\u83b7\u53d6-\u4efb\u52a1\u5931\u8d25");
    }
}
