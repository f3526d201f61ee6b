package com.meituan.msc.modules.api.msi.components.coverview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.ViewContext;
import com.meituan.msc.modules.api.msi.ViewContextHolder;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverImageViewParams;

import java.io.File;

/** An image laid over a page (cover-image): it shows the image file its params name. */
public class CoverImageView extends ImageView implements ViewContextHolder {
    private ViewContext viewContext;

    public CoverImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void setViewContext(ViewContext viewContext) {
        this.viewContext = viewContext;
    }

    /** Shows the image at iconPath (cleared when the file is missing) and binds the touch pass-through. */
    public void updateParams(MSCCoverImageViewParams params, JsonObject extraData) {
        String path = params.iconPath;
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            setImageDrawable(null);
        }
        MSCCoverViewTouchHelper.bindTouchListener(this, viewContext, params.isPassThrough);
    }
}
