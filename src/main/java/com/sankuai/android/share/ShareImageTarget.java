/*
 * Picasso load target that passes a loaded bitmap to the activity's share dialog. While the
 * activity is not finishing, it also attaches a click callback that reports the click and opens
 * the image's link. Load failures and the placeholder stage do nothing.
 */
package com.sankuai.android.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.share.common.ShareDialogFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso keeps only a weak reference to a Target, so whoever starts the load must keep this
 * object alive until a callback arrives.
 */
public final class ShareImageTarget implements Target {
    public final ShareActivity activity;
    public final String url;

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
        if (this.activity.shareDialog != null) {
            // The click callback is attached only while the activity is not finishing, but the
            // bitmap is still passed below, with a flag saying whether the activity is live.
            if (!this.activity.finishing) {
                this.activity.shareDialog.setImageCallback(new ShareDialogFragment.ShareImageCallback() {
                    public void onAction() {
                        ShareActivity.reportImageClick(ShareImageTarget.this.activity, ShareImageTarget.this.url, false);
                        if (!TextUtils.isEmpty(ShareImageTarget.this.url)) {
                            final Intent intent = new Intent("android.intent.action.VIEW");
                            // http and https links are wrapped as the url query parameter of a
                            // fixed in-app web scheme; any other link is parsed as a URI
                            // unchanged.
                            if (ShareImageTarget.this.url.startsWith("http")) {
                                intent.setData(Uri.parse("imeituan://www.meituan.com/web").buildUpon().appendQueryParameter("url", ShareImageTarget.this.url).build());
                            }
                            else {
                                intent.setData(Uri.parse(ShareImageTarget.this.url));
                            }
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setPackage(ShareImageTarget.this.activity.getPackageName());
                            ShareImageTarget.this.activity.startActivity(intent);
                        }
                    }
                    
                    public void onCancel() {
                        // A cancel reports the same URL with true as the last argument, where a
                        // click passes false.
                        ShareActivity.reportImageClick(ShareImageTarget.this.activity, ShareImageTarget.this.url, true);
                    }
                });
            }
            this.activity.shareDialog.setImage(bitmap, !this.activity.finishing);
        }
    }

    @Override
    public void onPrepareLoad(final Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapFailed(final Drawable errorDrawable) {
    }

    public ShareImageTarget(final ShareActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }
}
