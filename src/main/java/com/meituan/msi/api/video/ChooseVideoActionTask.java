/*
 * Runnable that asks the user where a video should come from. It shows an action sheet with a
 * shoot item and a pick-from-album item, then hands the choice to VideoApi.chooseVideoWithSource
 * as "camera" or "album". Any other item index, or a cancel, answers the MsiContext with error
 * 101.
 */
package com.meituan.msi.api.video;

import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.view.ActionSheetDialog;

import java.util.Arrays;

public final class ChooseVideoActionTask implements Runnable {
    public final VideoApi videoApi;
    public final MsiContext msiContext;
    public final ChooseVideoParam chooseVideoParam;

    public ChooseVideoActionTask(VideoApi videoApi, MsiContext context, ChooseVideoParam chooseVideoParam) {
        this.videoApi = videoApi;
        this.msiContext = context;
        this.chooseVideoParam = chooseVideoParam;
    }

    @Override
    public final void run() {
        // The states STARTED, CREATED and DESTROYED, or a null activity, fail with code 500 and
        // system error 58999; any other state with a non-null activity goes on to show the sheet.
        if (Lifecycle.State.STARTED.equals(msiContext.getLifecycleState()) || Lifecycle.State.CREATED.equals(msiContext.getLifecycleState())
                || Lifecycle.State.DESTROYED.equals(msiContext.getLifecycleState()) || msiContext.getActivity() == null) {
            msiContext.onError(500, "Activity is null or on pause", ApiError.systemError(58999));
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(msiContext.getActivity());
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setItems(Arrays.asList("拍摄", "从相册选择"), ColorUtil.parseColorOrZero("#000000"));
        actionSheetDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public final void onItemClick(int i) {
                // Index 0 is the first list item and 1 is the second, matching the order given to
                // setItems.
                if (i == 0) {
                    videoApi.chooseVideoWithSource(msiContext, chooseVideoParam, "camera");
                } else if (i == 1) {
                    videoApi.chooseVideoWithSource(msiContext, chooseVideoParam, "album");
                } else {
                    msiContext.onError(101, "user cancel", ApiError.systemError(10001));
                }
            }
        });
        actionSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                // A cancel gives the same code 101 and system error 10001 as an unknown item, but
                // with the message "cancel" instead of "user cancel".
                msiContext.onError(101, "cancel", ApiError.systemError(10001));
            }
        });
        actionSheetDialog.show();
    }
}
