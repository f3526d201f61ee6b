package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.*;

import android.support.annotation.NonNull;
import com.meituan.mtmap.mtsdk.api.model.animation.Animation;
import java.util.List;

/** Map renderer stand-in (not rebuilt): what Polyline hands its calls to. */
public interface IPolyline {
    PolylineOptions getOptions();
    void setOptions(PolylineOptions options);
    float getZIndex();
    void setZIndex(float zIndex);
    void remove();
    String getId();
    List<LatLng> getPoints();
    void setPoints(@android.support.annotation.NonNull List<LatLng> points);
    boolean isDottedLine();
    void setDottedLine(boolean dottedLine);
    float getWidth();
    void setWidth(float width);
    float getBorderWidth();
    void setBorderWidth(float borderWidth);
    int getColor();
    void setColor(int color);
    void setAnimation(Animation animation);
    boolean startAnimation();
    void startAnimation(Animation animation);
    void setAllSegmentText(List<PolylineOptions.SegmentText> segmentTexts);
    List<PolylineOptions.SegmentText> getAllSegmentText();
    void setText(String text);
    String getText();
    void setTextColor(int textColor);
    int getTextColor();
    void setTextSize(int textSize);
    int getTextSize();
    void setTextStrokeColor(int textStrokeColor);
    int getTextStrokeColor();
    boolean isClickable();
    void setClickable(boolean clickable);
    boolean isVisible();
    void setVisible(boolean visible);
    int[] getColors();
    void setColors(int[] colors);
    int[] getBorderColors();
    void setBorderColors(int[] borderColors);
    void setCustomTexture(BitmapDescriptor texture);
    Object getObject();
    void setObject(Object object);
    float getTextureSpacing();
    void setTextureSpacing(float textureSpacing);
    PolylineOptions.LineCapType getLineCapType();
    void setLineCapType(PolylineOptions.LineCapType lineCapType);
    PolylineOptions.LineJoinType getLineJoinType();
    void setLineJoinType(PolylineOptions.LineJoinType lineJoinType);
    void setLineDashArray(List<Float> dashArray);
    boolean isGeodesic();
    void setGeodesic(boolean geodesic);
    void setErasable(boolean erasable);
    boolean isErasable();
    void eraseFromStartToPoint(int point, LatLng latLng);
    void eraseFromStartToPoint(LatLng latLng, int point);
    void eraseFromStartToPoint(LatLng latLng,int point, int colorIndex);
    boolean equals(Object o);
    int hashCode();
}
