package com.dianping.shield.dynamic.items.paintingcallback;

import android.content.Context;
import android.widget.FrameLayout;

import com.dianping.shield.dynamic.objects.DynamicModel;
import com.dianping.shield.dynamic.objects.DynamicObject;
import com.dianping.shield.dynamic.protocols.DynamicHost;

import org.json.JSONObject;

/**
 * The view a painting callback draws a dynamic module's item in. Drawing an item from its
 * template is the dynamic renderer's work, which is not rebuilt here: this plain stand-in keeps
 * what it was last given to paint and the view data last bound, and redraws.
 */
public class PaintingView extends FrameLayout {
    private Object paintedData;
    private JSONObject viewData;

    public PaintingView(Context context) {
        super(context);
    }

    public void paint(DynamicHost host, DynamicModel model) {
        paintedData = model;
        invalidate();
    }

    public void paint(DynamicHost host, DynamicObject object) {
        paintedData = object;
        invalidate();
    }

    public void bindViewData(DynamicHost host, JSONObject data) {
        viewData = data;
        invalidate();
    }

    public Object getPaintedData() {
        return paintedData;
    }

    public JSONObject getViewData() {
        return viewData;
    }
}
