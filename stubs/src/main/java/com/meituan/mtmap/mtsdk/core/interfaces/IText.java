package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.*;

import android.graphics.Typeface;
import java.util.List;

/** Map renderer stand-in (not rebuilt): what Text hands its calls to. */
public interface IText {
    String getText();
    void setText(String text);
    float getZIndex();
    void setZIndex(float zIndex);
    int getBackgroundColor();
    void setBackgroundColor(int backgroundColor);
    int getFontColor();
    void setFontColor(int fontColor);
    int getFontSize();
    void setFontSize(int fontSize);
    void setAlign(int alignX, int alignY);
    float getAlignX();
    float getAlignY();
    void remove();
    String getId();
    LatLng getPosition();
    void setPosition(LatLng position);
    boolean isVisible();
    void setVisible(boolean visible);
    Typeface getTypeface();
    void setTypeface(Typeface typeface);
    float getRotate();
    void setRotate(float rotate);
    Object getObject();
    void setObject(Object object);
    List<LatLng> getPositions();
    void setPositions(List<LatLng> positions);
    float getMaxZoomLevel();
    void setMaxZoomLevel(float maxZoomLevel);
    float getMinZoomLevel();
    void setMinZoomLevel(float minZoomLevel);
    void setTextSpacing(float textSpacing);
}
