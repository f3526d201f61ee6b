/*
 * Applies the result of an avatar image request to an ImageView. On success it shows the bitmap,
 * and on failure it shows the default avatar drawable. Both do nothing when the view is null.
 */
package com.meituan.passport.login;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.meituan.passport.plugins.ImageCallbackAdapter;
import com.meituan.retail.v.android.R;

public final class AvatarImageCallback extends ImageCallbackAdapter {
    public ImageView avatarView;

    public AvatarImageCallback(ImageView avatarView) {
        this.avatarView = avatarView;
    }

    @Override
    public final void onSuccess2(Bitmap bitmap) {
        if (null != avatarView) {
            avatarView.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void onFailure() {
        if (null != avatarView) {
            avatarView.setImageResource(R.drawable.pic_avatar);
        }
    }
}
