/*
 * A FrameLayout holding one stretched ImageView that shows the code as a Code 128 bar code.
 * Setting the code and each size change both re-render, so the bitmap follows the view's current
 * pixel size. An empty code or an encoding failure leaves the image blank.
 */
package com.meituan.retail.common.mrn.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/** Draws the code JS gives it as a Code 128 bar code that fills the view. */
public class RETBarCodeView extends FrameLayout {
    private final ImageView image;
    private String code;

    public RETBarCodeView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** An empty or null code clears the picture. */
    public void setCode(String code) {
        this.code = code;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        render();
    }

    private void render() {
        if (TextUtils.isEmpty(code)) {
            image.setImageDrawable(null);
            return;
        }
        // At least 1 pixel each way, so a render before layout still asks for a positive size;
        // onSizeChanged renders again at the real size.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        try {
            BitMatrix matrix = new Code128Writer().encode(code, BarcodeFormat.CODE_128, width, height);
            // The matrix can differ from the requested size, so the bitmap takes the matrix's own
            // dimensions and FIT_XY scales it to the view.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            image.setImageBitmap(bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            image.setImageDrawable(null);
        }
    }
}
