// STAND-IN for the media widget of the web container SDK (not served by any registry): the picker is the
// system's document picker and the player is the system viewer of the first shown asset.
package com.sankuai.titans.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public final class MediaWidget {
    /** Key of the picked items (content URIs as strings) in the bundle onActivityResult gives. */
    public static final String SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private static final MediaWidget INSTANCE = new MediaWidget();

    private MediaWidget() {
    }

    public static MediaWidget getInstance() {
        return INSTANCE;
    }

    /** Opens the system picker for the builder's media type; the result comes to activity.onActivityResult under its request code. */
    public void openMediaPicker(Activity activity, PickerBuilder builder) {
        if (activity == null || builder == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video".equals(builder.mediaType) ? "video/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, builder.maxCount > 1);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, builder.requestCode);
        }
    }

    /** Shows the builder's first asset in the system viewer. */
    public void openMediaPlayer(Activity activity, PlayerBuilder builder) {
        if (activity == null || builder == null || builder.assets.isEmpty()) {
            return;
        }
        int index = Math.min(Math.max(builder.firstAssetIndex, 0), builder.assets.size() - 1);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.assets.get(index)));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /** The items a picker returned, under SELECTED_PHOTOS; null when it was cancelled or returned nothing. */
    public static Bundle onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, String privacyToken) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ArrayList<String> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    picked.add(uri.toString());
                }
            }
        } else if (data.getData() != null) {
            picked.add(data.getData().toString());
        }
        if (picked.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SELECTED_PHOTOS, picked);
        return bundle;
    }
}
