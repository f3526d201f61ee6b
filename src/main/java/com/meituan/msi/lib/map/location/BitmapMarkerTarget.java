/*
 * Picasso target that turns a downloaded image into the map marker icon of a LocationMarkerStyle.
 * It scales the image to the style's size and then notifies the listener. The listener is notified
 * on both success and failure, so it must not assume an icon was set.
 */
package com.meituan.msi.lib.map.location;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.meituan.msi.lib.map.utils.MapBitmapUtils;
import com.meituan.msi.util.DisplayUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class BitmapMarkerTarget implements Target {
    public final LocationMarkerStyle owner;
    public final MapBitmapUtils.OnLoadFinishListener callback;

    public BitmapMarkerTarget(LocationMarkerStyle owner, MapBitmapUtils.OnLoadFinishListener callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override // com.squareup.picasso.Target
    public final void onBitmapFailed(Drawable drawable) {
        // On failure the owner's icon keeps its previous value. The listener still gets onFinish,
        // so waiting code is released either way.
        if (this.callback != null) {
            this.callback.onFinish();
        }
    }

    @Override // com.squareup.picasso.Target
    public final void onPrepareLoad(Drawable drawable) {
    }

    @Override // com.squareup.picasso.Target
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // A size of -1 falls back to the bitmap's own pixel size, and that value is then converted
        // as if it were dp. For example, a style of 48 by -1 with a 64x64 bitmap gives 48 by 64
        // before conversion.
        int dpWidth = this.owner.width == -1 ? bitmap.getWidth() : this.owner.width;
        int realTemplateWidth = DisplayUtils.intDpToPx(dpWidth);
        int dpHeight = this.owner.height == -1 ? bitmap.getHeight() : this.owner.height;
        int realTemplateHeight = DisplayUtils.intDpToPx(dpHeight);
        Bitmap scaledBitmap = MapBitmapUtils.scaleBitmap(bitmap, realTemplateWidth, realTemplateHeight);
        this.owner.icon = BitmapDescriptorFactory.fromBitmap(scaledBitmap);

        if (this.callback != null) {
            this.callback.onFinish();
        }
    }
}
