/*
 * Permission result callback for choosing media. After MediaPickerHelper checks the results, it
 * records the location outcome when the request asked for media location. It then routes to
 * MediaAPI, either with a single fixed source or through the general chooser. It keeps the API,
 * the context and the request that were passed at construction.
 */
package com.meituan.msi.api.video;

import android.util.Pair;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.PermissionCallback;
import com.meituan.msi.util.MediaPickerHelper;

public final class ChooseMediaPermissionCallback implements PermissionCallback {

    public final MediaAPI mediaAPI;

    public final MsiContext msiContext;

    public final ChooseMediaParam chooseMediaParam;

    public ChooseMediaPermissionCallback(MediaAPI mediaAPI, MsiContext msiContext, ChooseMediaParam chooseMediaParam) {
        this.mediaAPI = mediaAPI;
        this.msiContext = msiContext;
        this.chooseMediaParam = chooseMediaParam;
    }

    @Override
    public final void onRequestPermissionsResult(String requestCode, String[] permissions, int[] grantResults, String callerActivity) {
        Pair<Boolean, Boolean> pair = MediaPickerHelper.checkPermissionResult(msiContext, permissions, grantResults);
        // Nothing happens when the first flag of the check result is true; the steps below run
        // only when it is false.
        if (!pair.first) {
            boolean locationResult = pair.second;
            if (chooseMediaParam != null) {
                ChooseMediaParam.MtParam mtParam = chooseMediaParam._mt;
                if (mtParam != null && mtParam.needMediaLocation) {
                    // The second flag is copied into withMediaLocationResult only when
                    // needMediaLocation is set on the request.
                    mtParam.withMediaLocationResult = locationResult;
                }
            }
            String[] strArr = chooseMediaParam.sourceType;
            // One source goes straight to that source. For example, {"album"} gives 1, and
            // {"camera"} gives 2. A null or empty array or two or more sources go to
            // handleChooseMedia.
            if (strArr != null && strArr.length == 1) {
                // 包含相册时为 1，否则为 2
                int type = MediaPickerHelper.containsIgnoreCase(strArr, "album") ? 1 : 2;
                MediaAPI.chooseWithSource(mediaAPI, msiContext, type, chooseMediaParam);
                return;
            }
            mediaAPI.handleChooseMedia(msiContext, chooseMediaParam, false);
        }
    }
}
