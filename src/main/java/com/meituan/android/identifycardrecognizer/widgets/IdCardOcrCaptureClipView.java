/*
 * An overlay that darkens the whole view except a centred rounded window, and draws a caption
 * above that window rotated to match the orientation. The window size comes from two layout
 * attributes and is kept as the portrait size. setOrientationChanged swaps width and height for
 * orientations other than 0 and 2. onDraw measures the text, so setText is expected before the
 * view first draws.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.retail.v.android.R;

/**
 * 用于抠图的view
 */
public class IdCardOcrCaptureClipView extends AppCompatImageView {

    /**
     * Shared by the mask and the text. Its colour is set again on every draw.
     */
    public Paint paint = new Paint();

    public float viewWidth;

    public float viewHeight;
    public float clipWidth;
    public float clipHeight;

    // 初始的剪裁框宽高
    public float portraitClipWidth;
    public float portraitClipHeight;
    public String text;

    // 字体大小
    public int textSize;
    public int textColor;
    public int defaultWidth;
    public int defaultHeight;

    // 方向，决定文字的旋转角度
    public int orientation = 0;

    public IdCardOcrCaptureClipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // 获取剪裁尺寸
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{R.attr.idcard_clip_heigh, R.attr.idcard_clip_width});
        // The indices follow the order of the attribute array: 1 is the width and 0 is the height.
        // A missing attribute gives 0.
        clipWidth = array.getDimensionPixelSize(1, 0);
        clipHeight = array.getDimensionPixelSize(0, 0);

        // The portrait copies never change, so each orientation change swaps from them rather than
        // from the current values.
        portraitClipWidth = clipWidth;
        portraitClipHeight = clipHeight;

        array.recycle();

        // 设置初始默认的尺寸 w314 h200
        defaultWidth = ReportHelper.dpToPx(context, 314F);
        // Used in onLayout when the view reports a zero width or height.
        defaultHeight = ReportHelper.dpToPx(context, 200F);
    }

    public final void setText(String text, int textSize, int color) {
        this.text = text;
        this.textSize = textSize;
        textColor = color;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 获得view的宽高
        viewWidth = getWidth() == 0 ? defaultWidth : getWidth();
        viewHeight = getHeight() == 0 ? defaultHeight : getHeight();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 创建一个与该view相同大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
        // 绘制一个新的画布
        Canvas canvasCopy = new Canvas(bitmap);
        canvasCopy.clipRect(new RectF(0, 0, viewWidth, viewHeight));
        Path path = new Path();
        // Example: a 1080x1920 view with a 900x570 window gives the rect (90, 675) to (990, 1245),
        // with 8 px corners.
        path.addRoundRect(new RectF(viewWidth / 2 - clipWidth / 2,
                viewHeight / 2 - clipHeight / 2,
                viewWidth / 2 + clipWidth / 2,
                viewHeight / 2 + clipHeight / 2), 8, 8, Path.Direction.CCW);

        // 从画布上裁剪出一块区域
        canvasCopy.clipPath(path, Region.Op.DIFFERENCE);

        paint.setColor(Color.BLACK);
        // An alpha of 100 out of 255 gives translucent black.
        paint.setAlpha(100);
        canvasCopy.drawRect(new RectF(0, 0, viewWidth, viewHeight), paint);

        // 绘制新的蒙板，参数为bitmap、新bitmap左边x，新bitmapy坐标，画笔
        canvas.drawBitmap(bitmap, 0, 0, null);

        // Save and restore keep the rotation limited to the text.
        canvas.save();

        // 设置文字的旋转度
        switch (orientation) {
            case 1:
                canvas.rotate(270, viewWidth / 2, viewHeight / 2);
                break;
            case 0:
                canvas.rotate(0, viewWidth / 2, viewHeight / 2);
                break;
            case 2:
                canvas.rotate(180, viewWidth / 2, viewHeight / 2);
                break;
            case 3:
                canvas.rotate(90, viewWidth / 2, viewHeight / 2);
                break;
            default:
                break;
        }

        // 设置文字
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        int textLength = (int) paint.measureText(text);
        // The text is centred horizontally. Its baseline sits 15 dp above where the portrait
        // window's top edge would be, because portraitClipHeight is used even when the window is
        // swapped. Example: a 1920 px tall view with a 570 px portrait height puts the baseline at
        // 675 px minus 15 dp.
        canvas.drawText(text, 0, text.length(), (viewWidth - textLength) / 2, (viewHeight - portraitClipHeight) / 2 - ReportHelper.dpToPx(getContext(), 15.0F), paint);

        canvas.restore();
    }

    public void setOrientationChanged(int orientation) {
        this.orientation = orientation;

        // 由于屏幕方向改变了，所以剪裁框的宽高也是需要改变的
        if (orientation != 0 && orientation != 2) {
            clipWidth = portraitClipHeight;
            clipHeight = portraitClipWidth;
        } else {
            clipWidth = portraitClipWidth;
            clipHeight = portraitClipHeight;
        }
        // Only a redraw is requested, since the view's own size does not change.
        invalidate();
    }
}
