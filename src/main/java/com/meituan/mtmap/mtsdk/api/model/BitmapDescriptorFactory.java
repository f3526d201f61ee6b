/*
 * Static helpers that turn resources, views, files, assets and bitmaps into BitmapDescriptor
 * instances. Each source is decoded to a Bitmap and passed to fromBitmap, which attaches a
 * generated id; fromBitmapDescriptor instead keeps an existing id. Resource and view loading need
 * the application context from MapInitializer. The descriptor methods report failures by returning
 * null rather than throwing, so callers must null-check.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.mtmap.mtsdk.MapSdkResources;
import com.meituan.mtmap.mtsdk.api.MapInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class BitmapDescriptorFactory {
    /**
     * 私有构造方法，避免被实例化.
     */
    private BitmapDescriptorFactory() {
        throw new UnsupportedOperationException();
    }

    /**
     * 通过资源ID获取BitmapDescriptor .
     */
    public static BitmapDescriptor fromResource(int id) {
        try {
            Context mApp = MapInitializer.getApplicationContext();
            if (mApp == null) {
                return null;
            }
            Resources mResources = mApp.getResources();
            // decodeResource returns null for resources it cannot decode as a raster image, such
            // as vector drawables. That case falls through to loadBitmap, which rasterizes the
            // drawable.
            Bitmap bitmap = BitmapFactory.decodeResource(mResources, id);
            if (bitmap != null) {
                return fromBitmap(bitmap);
            } else {
                bitmap = loadBitmap(mApp, id);
                return bitmap == null ? null : fromBitmap(bitmap);
            }
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * 将资源ID对应的Drawable转化为Bitmap的方法
     */
    private static Bitmap loadBitmap(Context context, int id) {
        Bitmap bitmap = null;
        // Context.getDrawable only exists from Lollipop on, so older versions just repeat the
        // decode already tried in fromResource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(id);
            // The bitmap takes the drawable's intrinsic size and the bounds fill it, so the
            // drawable is drawn at its natural size. Exceptions here propagate to fromResource's
            // catch.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        }
        return bitmap;
    }
    /**
     * 将自定义View转化成Bitmap的方法
     */
    public static Bitmap getViewBitmap(View pView) {

        // UNSPECIFIED specs let the view report its preferred size, which layout then uses to
        // place it at the origin. A view that has never been measured has zero size and gives no
        // drawing cache.
        pView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        pView.layout(0, 0, pView.getMeasuredWidth(), pView.getMeasuredHeight());

        pView.buildDrawingCache();

        Bitmap bitmap = pView.getDrawingCache();
        // Copying into an immutable ARGB_8888 bitmap detaches the result from the view's cache,
        // which can later be rebuilt or destroyed.
        if (bitmap != null)
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        else
            return null;
    }

    /**
     * 把view转换成bitmap
     */
    public static BitmapDescriptor fromView(View view) {
        try {
            Context mContext = MapInitializer.getApplicationContext();
            if (mContext != null) {
                // The fresh FrameLayout gives the view a parent to be laid out in. A view that
                // already has a parent makes addView throw, which ends in null.
                FrameLayout localFrameLayout = new FrameLayout(mContext);
                localFrameLayout.addView(view);
                localFrameLayout.destroyDrawingCache();
                Bitmap mBitmap = getViewBitmap(localFrameLayout);
                // Detaching afterwards lets the caller reuse the view or add it elsewhere.
                localFrameLayout.removeView(view);
                if (mBitmap != null) {
                    return fromBitmap(mBitmap);
                }
            }
        } catch (Exception exception) {
        }
        return null;
    }


    /**
     * 通过绝对路径获取BitmapDescriptor .
     */
    public static BitmapDescriptor fromPath(String absolutePath) {
        try {
            Bitmap mBitmap = BitmapFactory.decodeFile(absolutePath);
            return fromBitmap(mBitmap);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 通过相对路径获取BitmapDescriptor ,Assets资源.
     *
     * @param assetsPath 相对路径，样例：mappoi/1.png
     */
    public static BitmapDescriptor fromAsset(String assetsPath) {
        try {
            // The asset is read as a classpath resource, e.g. mappoi/1.png becomes
            // /assets/mappoi/1.png.
            String path = "/assets/" + assetsPath;
            InputStream is = BitmapDescriptorFactory.class.getResourceAsStream(path);
            Bitmap mBitmap;
            try {
                mBitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            return fromBitmap(mBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     *
     * 通过文件中的数据流获取BitmapDescriptor. <br>
     *
     * @param filePath 文件路径
     */
    public static BitmapDescriptor fromFile(String filePath) {
        Bitmap mBitmap = null;
        try {
            File file = new File(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                mBitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
            return fromBitmap(mBitmap);
        } catch (Exception e) {
            return null;
        }
    }
    public static BitmapDescriptor defaultMarker(){
        return fromResource(MapSdkResources.drawable.mtmapsdk_marker_default);
    }
    /**
     * 通过Bitmap获取BitmapDescriptor
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The nanoTime suffix normally makes ids differ between calls on the same bitmap, e.g.
        // mtsdk + android.graphics.Bitmap@1f2e + _ + 123456789. As a result, two descriptors
        // wrapping one bitmap are not equal.
        String key = "mtsdk" + bitmap.toString() + "_" + System.nanoTime();
        return new BitmapDescriptor(key,bitmap);
    }

    /**
     * 用新的Bitmap和已有BitmapDescriptor的id生成BitmapDescriptor
     */
    public static BitmapDescriptor fromBitmapDescriptor(BitmapDescriptor bitmapDes, Bitmap newBitmap) {
        // The result shares the old id but equals the original only if the bitmaps are also equal.
        return (bitmapDes == null || newBitmap == null) ? null : new BitmapDescriptor(bitmapDes.getId(),newBitmap);
    }


}
