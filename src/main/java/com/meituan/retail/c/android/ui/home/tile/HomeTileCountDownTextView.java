/*
 * Draws a countdown as three equal square tiles side by side. Each tile gets the same background
 * bitmap scaled to fit, with one text segment centred on it, and a separator character sits midway
 * in each gap. Each constructor sets the default strings and white text, then initLayout works out
 * every rectangle and x position once from dimension resources. setHmsBgBitmap must be called
 * before anything shows, because onDraw returns early while the bitmap is null. setTime splits its
 * input on the separator and asks for a redraw, and setHmsGapTextColor colours only the
 * separators.
 */
package com.meituan.retail.c.android.ui.home.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.retail.c.android.resource.ResourceIds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 首页瓷砖倒计时，时分秒氛围字体(Customview 版)。
 */
public class HomeTileCountDownTextView extends View {
    public static ChangeQuickRedirect quickRedirect;
    private String tag;
    private Paint textPaint;
    private Bitmap hmsBgBitmap;
    private Paint bitmapPaint;
    private String hours;
    private String minutes;
    private String seconds;
    private String separator;
    private int imageSize; //图片的宽高
    private int hmsGap; //氛围字体间距

    private int textColor;
    /**
     * Stays 0 until setHmsGapTextColor runs, and colour 0 is fully transparent, so the separators
     * are invisible until then.
     */
    private int hmsGapTextColor;

    /**
     * One baseline y shared by every drawText call. The x fields below are centres, because
     * textPaint is centre-aligned.
     */
    private int textBaseline;
    private int firstTextX;
    private int firstColonX;
    private int secondTextX;
    private int secondColonX;
    private int thirdTextX;

    private RectF firstRect;
    private RectF secondRect;
    private RectF thirdRect;

    public HomeTileCountDownTextView(Context context) {
        super(context);
        // When PatchProxy.isSupport reports a replacement for this constructor, accessDispatch
        // runs instead and none of the defaults below are set. The other constructors and methods
        // use the same guard.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "fb92083a3775c2b610190d7c07cacf39", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "fb92083a3775c2b610190d7c07cacf39", new Class[]{Context.class}, Void.TYPE);
        } else {
            tag = "HomeTileCountDownTextView";
            hours = "";
            minutes = "";
            seconds = "";
            // The separator is both drawn between tiles and used as the split pattern in setTime,
            // so changing it changes both.
            separator = ":";
            // Nothing shown here changes textColor later. onDraw switches the shared paint back to
            // this colour before each digit segment.
            textColor = Color.WHITE;
            initLayout();
        }
    }

    public HomeTileCountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "fafe3d37ed4e8ca2fad31d6bbd38d5ac", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "fafe3d37ed4e8ca2fad31d6bbd38d5ac", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            tag = "HomeTileCountDownTextView";
            hours = "";
            minutes = "";
            seconds = "";
            separator = ":";
            textColor = Color.WHITE;
            initLayout();
        }
    }

    public HomeTileCountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "aad8f22dfd25c9a2bf3bdb5442720111", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "aad8f22dfd25c9a2bf3bdb5442720111", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            tag = "HomeTileCountDownTextView";
            hours = "";
            minutes = "";
            seconds = "";
            separator = ":";
            textColor = Color.WHITE;
            initLayout();
        }
    }

    private void initLayout() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "7e3a4c6709096c4bb43b3cc7aa7c29bb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "7e3a4c6709096c4bb43b3cc7aa7c29bb", new Class[0], Void.TYPE);
            return;
        }
        //图片宽高
        imageSize = getResources().getDimensionPixelSize(ResourceIds.DimenRes.home_tile_count_down_image_size_bg);
        hmsGap = getResources().getDimensionPixelSize(ResourceIds.DimenRes.home_tile_count_down_image_hms_gap);
        int textSize = getResources().getDimensionPixelSize(ResourceIds.DimenRes.home_tile_count_down_text_size);
        // Keeps the text smaller than a tile. For example, an imageSize of 40 px with a configured
        // text size of 44 px falls back to 20 px.
        if (textSize >= imageSize) {
            textSize = imageSize / 2;
        }
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        bitmapPaint = new Paint();

        //计算文字偏移
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        //计算垂直居中
        textBaseline = (int) ((imageSize / 2) - top / 2 - bottom / 2);

        //需要绘制贴图的矩形区域
        firstRect = new RectF(0, 0, imageSize, imageSize);
        // Tiles run left to right with hmsGap between neighbours. With imageSize 40 and hmsGap 8
        // the x ranges are 0–40, 48–88 and 96–136, so the content is 3 * imageSize + 2 * hmsGap
        // wide.
        secondRect = new RectF(imageSize + hmsGap, 0, imageSize * 2 + hmsGap, imageSize);
        thirdRect = new RectF(imageSize * 2 + hmsGap * 2, 0, imageSize * 3 + hmsGap * 2, imageSize);

        //文字绘制 x 居中偏移
        firstTextX = imageSize / 2;
        // With the same numbers, the centres are 20 (hours), 44 (first separator), 68 (minutes),
        // 92 (second separator) and 116 (seconds).
        firstColonX = imageSize + hmsGap / 2;
        secondTextX = imageSize + hmsGap + imageSize / 2;
        secondColonX = (imageSize * 2) + hmsGap + hmsGap / 2;
        thirdTextX = imageSize * 2 + hmsGap * 2 + imageSize / 2;
    }

    public void setHmsBgBitmap(@DrawableRes int drawableRes) {
        if (PatchProxy.isSupport(new Object[]{drawableRes}, this, quickRedirect, false, "98576faae009a021ebee9429ffe9b209", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{drawableRes}, this, quickRedirect, false, "98576faae009a021ebee9429ffe9b209", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // The bitmap is decoded at full resource size and scaled per tile in onDraw. No
            // invalidate is issued here, so an already drawn view shows the new bitmap only on its
            // next redraw.
            hmsBgBitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
        }
    }

    public void setHmsGapTextColor(@ColorRes int res) {
        if (PatchProxy.isSupport(new Object[]{res}, this, quickRedirect, false, "2b8efe122886e1b9ecfc6b0821aa23fc", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{res}, this, quickRedirect, false, "2b8efe122886e1b9ecfc6b0821aa23fc", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // The colour resource is resolved to an ARGB int right away. Like setHmsBgBitmap, this
            // does not trigger a redraw.
            hmsGapTextColor = ContextCompat.getColor(getContext(), res);
        }
    }

    public void setTime(@NonNull String time) {
        if (PatchProxy.isSupport(new Object[]{time}, this, quickRedirect, false, "e3666521b2098eb3554f3e5b9fe4c69d", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{time}, this, quickRedirect, false, "e3666521b2098eb3554f3e5b9fe4c69d", new Class[]{String.class}, Void.TYPE);
        } else if (TextUtils.isEmpty(time)) {
        } else {
            // For example, "02:15:09" gives "02", "15" and "09". "15:09" and "1:2:3:4" fail the
            // length check, and "02::09" fails the empty-part check, so all three are ignored and
            // the old time stays.
            String[] times = time.split(separator);
            if (times == null || times.length != 3) {
                return;
            }
            if (TextUtils.isEmpty(times[0]) || TextUtils.isEmpty(times[1]) || TextUtils.isEmpty(times[2])) {
                return;
            }
            hours = times[0];
            minutes = times[1];
            seconds = times[2];

            // Schedules onDraw so the new segments appear.
            invalidate();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, quickRedirect, false, "e3a8f385e9143d02be0b35983cd4d680", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, quickRedirect, false, "e3a8f385e9143d02be0b35983cd4d680", new Class[]{Canvas.class}, Void.TYPE);
        } else {
            // Without a background bitmap nothing is drawn, the text included.
            if (hmsBgBitmap == null) {
                return;
            }
            // A null source rect means the whole bitmap is scaled into each destination tile.
            canvas.drawBitmap(hmsBgBitmap, null, firstRect, bitmapPaint);
            canvas.drawBitmap(hmsBgBitmap, null, secondRect, bitmapPaint);
            canvas.drawBitmap(hmsBgBitmap, null, thirdRect, bitmapPaint);
            //hhmmss
            textPaint.setColor(textColor);
            canvas.drawText(hours, firstTextX, textBaseline, textPaint);
            //冒号
            textPaint.setColor(hmsGapTextColor);
            canvas.drawText(separator, firstColonX, textBaseline, textPaint);
            //hhmmss
            textPaint.setColor(textColor);
            canvas.drawText(minutes, secondTextX, textBaseline, textPaint);
            //冒号
            textPaint.setColor(hmsGapTextColor);
            canvas.drawText(separator, secondColonX, textBaseline, textPaint);
            //hhmmss
            textPaint.setColor(textColor);
            canvas.drawText(seconds, thirdTextX, textBaseline, textPaint);
        }
    }
}
