/*
 * Crops a bitmap to its centred square and draws it as a circle into a new ARGB_8888 bitmap. The
 * steps paint one canvas in fixed order: a disc in fillColor when borderWidth is positive, then
 * borderColor outside the circle when borderColor is non-zero, then the image circle shrunk by
 * borderWidth. Because the image is drawn last and smaller, the disc shows only as a ring of
 * borderWidth pixels around it.
 */
package com.meituan.retail.common.android.image.mt.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import androidx.annotation.ColorInt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.Transformation;

public final class CircleTransformation implements Transformation {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Width of the ring in pixels; zero or less skips the disc and draws the image at full radius.
     */
    public int borderWidth;
    /**
     * Colour of the disc behind the image, used only when borderWidth is positive.
     */
    public int fillColor;
    /**
     * Colour for the area outside the circle; zero skips that step and leaves the corners
     * transparent.
     */
    @ColorInt
    public int borderColor;

    public CircleTransformation(int borderWidth, int fillColor, @ColorInt int borderColor) {
        Object[] objArr = {new Integer(borderWidth), new Integer(fillColor), new Integer(borderColor)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14558493)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14558493);
            return;
        }
        this.borderWidth = borderWidth;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
    }

    @Override // com.squareup.picasso.Transformation
    public final Bitmap transform(Bitmap bitmap) {
        Object[] objArr = {bitmap};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 211849)) {
            return (Bitmap) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 211849);
        }
        // Side of the square taken from the centre; for a 200x120 bitmap min is 120, the x offset
        // is (200-120)/2 = 40 and the y offset is 0.
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int width = (bitmap.getWidth() - min) / 2;
        int height = (bitmap.getHeight() - min) / 2;
        Bitmap createBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        Object[] objArr2 = {bitmap, new Integer(width), new Integer(height)};
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        BitmapShader bitmapShader;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 9432937)) {
            bitmapShader = (BitmapShader) PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 9432937);
        } else {
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // A square input has both offsets at zero and needs no shift; otherwise the shader is
            // moved left and up by the offsets, so the output's origin samples the centred square.
            if (width != 0 || height != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(-width, -height);
                bitmapShader.setLocalMatrix(matrix);
            }
        }
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        // Centre and radius are both half the side, 60 for the 200x120 example, so the circle
        // touches all four edges.
        float radius = ((float) min) / 2.0f;
        if (this.borderWidth > 0) {
            Object[] objArr3 = {canvas, new Float(radius)};
            ChangeQuickRedirect changeQuickRedirect4 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr3, this, changeQuickRedirect4, 14590586)) {
                PatchProxy.accessDispatch(objArr3, this, changeQuickRedirect4, 14590586);
            } else {
                Paint fillPaint = new Paint();
                fillPaint.setColor(this.fillColor);
                fillPaint.setAntiAlias(true);
                canvas.drawCircle(radius, radius, radius, fillPaint);
            }
        }
        if (this.borderColor != 0) {
            Object[] objArr4 = {canvas, paint, new Float(radius)};
            ChangeQuickRedirect changeQuickRedirect5 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr4, this, changeQuickRedirect5, 7775662)) {
                PatchProxy.accessDispatch(objArr4, this, changeQuickRedirect5, 7775662);
            } else {
                paint.setAntiAlias(true);
                Paint cornerPaint = new Paint();
                cornerPaint.setAntiAlias(true);
                cornerPaint.setStyle(Paint.Style.FILL);
                cornerPaint.setColor(this.borderColor);
                cornerPaint.setStrokeWidth(0.0f);
                Path path = new Path();
                path.addCircle(radius, radius, radius, Path.Direction.CW);
                // INVERSE_EVEN_ODD fills everything outside the circle, so the four corners take
                // borderColor instead of staying transparent.
                path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                canvas.drawPath(path, cornerPaint);
            }
        }
        // With borderWidth 4 and radius 60 the image circle has radius 56, leaving the outer 4
        // pixels of the disc visible as the ring.
        canvas.drawCircle(radius, radius, radius - ((float) this.borderWidth), paint);
        return createBitmap;
    }

    @Override // com.squareup.picasso.Transformation
    public final String key() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6539524)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6539524);
        }
        // The key includes borderWidth and both colours, so instances with different settings get
        // different cache keys.
        return CircleTransformation.class.getName() + "(borderWidth=" + this.borderWidth
                + ",fillColor=" + this.fillColor + ",borderColor=" + this.borderColor + ")";
    }
}
