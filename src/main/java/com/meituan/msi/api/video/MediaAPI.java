/*
 * Runs the media picker and preview. chooseMedia builds a permission list from the allowed sources
 * and media type and passes it to context.requestPermissions, with ChooseMediaPermissionCallback
 * holding this API, the context and the param. chooseWithSource starts the picker page with the
 * source as its request code. MsiContext delivers the page's result to onActivityResult, because
 * this class is an ActivityResultHandler, and onActivityResult turns it into a
 * ChooseMediaResponse. previewMedia converts its Gson sources to an org.json array for
 * MediaPickerHelper.
 */
package com.meituan.msi.api.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ActivityResultHandler;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.MediaPickerHelper;
import com.meituan.msi.util.MsiUtils;
import com.meituan.msi.view.ActionSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The media picker APIs. chooseMedia asks for the permissions its sources need, lets the user pick
 * album or camera when both are allowed, opens the app's picker page and answers with the chosen
 * files; previewMedia opens the app's preview page.
 */
public class MediaAPI implements IMsiApi, ActivityResultHandler {

    @MsiApiMethod(name = "chooseMedia", request = ChooseMediaParam.class, response = ChooseMediaResponse.class, onUiThread = true)
    public void chooseMedia(ChooseMediaParam param, MsiContext context) {
        List<String> permissions = new ArrayList<>();
        String[] sources = param.sourceType;
        // A null or empty sourceType allows both sources. For example, ["album"] leaves camera
        // false and album true, so only "Storage.read" is requested.
        boolean camera = sources == null || sources.length == 0 || MediaPickerHelper.containsIgnoreCase(sources, "camera");
        boolean album = sources == null || sources.length == 0 || MediaPickerHelper.containsIgnoreCase(sources, "album");
        if (camera) {
            permissions.add("Camera");
            // Microphone is added for every value of getMediaTypeInfo(...).first except 1.
            if (MediaPickerHelper.getMediaTypeInfo(param.mediaType).first != 1) {
                permissions.add("Microphone");
            }
        }
        if (album) {
            permissions.add("Storage.read");
        }
        // A request without _mt never asks for "Media.Location".
        if (param._mt != null && param._mt.needMediaLocation) {
            permissions.add("Media.Location");
        }
        // The permissions are asked in the order camera, microphone, storage, location, with the
        // permission token read from the request's args.
        context.requestPermissions(permissions.toArray(new String[0]), MsiUtils.getPermissionToken(context.getArgs()),
                new ChooseMediaPermissionCallback(this, context, param));
    }

    /** Opens the picker on one source: 1 album, 2 camera. */
    public static void chooseWithSource(MediaAPI api, MsiContext context, int type, ChooseMediaParam param) {
        Activity activity = context.getActivity();
        // The bundle name may be null; it is handed to the picker intent as it is.
        String bundleId = context.getContainerInfo() == null ? null : context.getContainerInfo().getBundleName();
        Intent intent = activity == null ? null : MediaPickerHelper.buildChooseMediaIntent(activity, param,
                type == 1 ? "album" : "camera", MsiUtils.getPermissionToken(context.getArgs()), bundleId);
        // An intent is missing when there is no activity or when buildChooseMediaIntent returns
        // null; both cases end the call with this error.
        if (intent == null) {
            context.onError(500, "no media picker page", ApiError.systemError(58999));
            return;
        }
        // The request code is the source type (1 album, 2 camera). onActivityResult does not read
        // it back.
        context.startActivityForResult(intent, type);
    }

    /** Both sources allowed: the user picks one in an action sheet (camera first), or cancels. */
    public final void handleChooseMedia(final MsiContext context, final ChooseMediaParam param, boolean fromUser) {
        Activity activity = context.getActivity();
        if (activity == null) {
            context.onError(500, "Activity is null", ApiError.systemError(58999));
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        // Touching outside the sheet cancels it, which fires the cancel listener below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setItems(Arrays.asList("拍摄", "从相册选择"), ColorUtil.parseColorOrZero("#000000"));
        dialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Item 0 maps to source 2 (camera) and any other item to source 1 (album).
                chooseWithSource(MediaAPI.this, context, i == 0 ? 2 : 1, param);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Reports the same cancel error as a picker page that returns without RESULT_OK.
                context.onError(101, "cancel", ApiError.systemError(10001));
            }
        });
        dialog.show();
    }

    /** The picker page's result: the chosen files, or a cancel. */
    @Override
    public void onActivityResult(int resultCode, Intent data, MsiContext context) {
        // Every result code other than RESULT_OK, including RESULT_CANCELED, counts as a cancel.
        if (resultCode != Activity.RESULT_OK) {
            context.onError(101, "cancel", ApiError.systemError(10001));
            return;
        }
        List<MediaPickerHelper.MediaItem> items = MediaPickerHelper.parseMediaList(data);
        // An OK result whose data yields no items is reported as a failure, not as an empty
        // success.
        if (items.isEmpty()) {
            context.onError(500, "no media chosen", ApiError.clientError(20003));
            return;
        }
        ChooseMediaResponse response = new ChooseMediaResponse();
        response.tempFiles = new ArrayList<>();
        boolean hasImage = false;
        boolean hasVideo = false;
        for (MediaPickerHelper.MediaItem item : items) {
            ChooseMediaResponse.TempFile file = new ChooseMediaResponse.TempFile();
            // The item's local path is resolved through the context into the path handed back to
            // the page.
            file.tempFilePath = MediaPickerHelper.resolveFilePath(item.localPath, context, null);
            file.thumbTempFilePath = item.videoCoverPath;
            file.size = item.fileSize;
            file.duration = item.duration;
            file.width = item.width;
            file.height = item.height;
            // mediaType 2 is a video; every other value is reported as an image.
            file.fileType = item.mediaType == 2 ? "video" : "image";
            file.livePhotoData = item.livePhotoData;
            hasVideo |= item.mediaType == 2;
            hasImage |= item.mediaType != 2;
            response.tempFiles.add(file);
        }
        // For example, one image and one video give "mix", only videos give "video", and only
        // images give "image".
        response.type = hasImage && hasVideo ? "mix" : hasVideo ? "video" : "image";
        context.onSuccess(response);
    }

    @MsiApiMethod(name = "previewMedia", request = PreviewMediaParam.class, onUiThread = true)
    public void previewMedia(PreviewMediaParam param, MsiContext context) {
        try {
            // A null sources becomes an empty array. Gson writes it out as JSON and org.json
            // parses it back; a parse failure ends in "sources is invalid".
            JSONArray sources = new JSONArray(new Gson().toJson(param.sources == null ? new JsonArray() : param.sources));
            // A negative current is clamped to 0, so -3 starts the preview at the first item.
            MediaPickerHelper.previewMedia(context, sources, Math.max(param.current, 0), param.enableLivePhoto);
        } catch (JSONException e) {
            context.onError("sources is invalid", ApiError.clientError(29999));
        }
    }
}
