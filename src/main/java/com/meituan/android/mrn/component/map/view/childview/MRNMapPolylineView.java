package com.meituan.android.mrn.component.map.view.childview;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline child of an MRN map view. It draws nothing itself: it keeps the line's props for the
 * map view that owns it, which hands them to the map renderer.
 */
public class MRNMapPolylineView extends ViewGroup {
    private int color = Color.BLACK;
    private int lineType;
    private float width;
    private float zIndex;
    private boolean visible = true;
    private float lineAlpha = 1f;
    private ReadableMap texture;
    private int textureSpacing;
    private boolean lineClickable;
    private ReadableArray lineCondition;
    private final List<double[]> points = new ArrayList<>();

    public MRNMapPolylineView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** A colour string Android can parse ("#RRGGBB", "#AARRGGBB" or a name); others are ignored. */
    public void setColor(String color) {
        try {
            this.color = Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setAlpha(float alpha) {
        lineAlpha = alpha;
    }

    public void setTextureName(ReadableMap texture) {
        this.texture = texture;
    }

    public void setTextureSpacing(int textureSpacing) {
        this.textureSpacing = textureSpacing;
    }

    @Override
    public void setClickable(boolean clickable) {
        lineClickable = clickable;
    }

    public void setLineCondition(ReadableArray conditions) {
        lineCondition = conditions;
    }

    /** Each point is a map with "latitude" and "longitude"; entries without both are skipped. */
    public void setPoints(ReadableArray pointArray) {
        points.clear();
        if (pointArray == null) {
            return;
        }
        for (int i = 0; i < pointArray.size(); i++) {
            ReadableMap point = pointArray.getMap(i);
            if (point != null && point.hasKey("latitude") && point.hasKey("longitude")) {
                points.add(new double[]{point.getDouble("latitude"), point.getDouble("longitude")});
            }
        }
    }
}
