/*
 * Holds one screenshot menu item: an icon, a label and an action that is either a click listener
 * or a jump URL, optionally with an activity name; each constructor sets one of the two actions
 * and leaves the other null.
 */
package com.meituan.android.screenshot.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;

import com.meituan.android.screenshot.listener.ScreenShotItemListener;

@Keep
public class ScreenShotItemModel {

    public Drawable imageDrawable;

    public String itemText;

    public ScreenShotItemListener listener;

    public String showActivityName;

    public String jumpUrl;

    /**
     * Leaves every field null, for callers that assign the public fields directly.
     */
    public ScreenShotItemModel() {

    }

    /**
     * 构造Item的方法
     *
     * @param imageDrawable item的image
     * @param itemText      item的文字
     * @param jumpUrl       点击跳转到的url
     */
    public ScreenShotItemModel(Drawable imageDrawable, String itemText, String jumpUrl) {
        this.imageDrawable = imageDrawable;
        this.itemText = itemText;
        this.jumpUrl = jumpUrl;
    }

    public ScreenShotItemModel(Drawable imageDrawable, String itemText, ScreenShotItemListener listener) {
        this.imageDrawable = imageDrawable;
        this.itemText = itemText;
        this.listener = listener;
    }

    /**
     * Sets the activity name together with the jump URL; listener stays null.
     */
    public ScreenShotItemModel(Drawable imageDrawable, String itemText, String showActivityName, String jumpUrl) {
        this.imageDrawable = imageDrawable;
        this.itemText = itemText;
        this.jumpUrl = jumpUrl;
        this.showActivityName = showActivityName;
    }

    public ScreenShotItemModel(Drawable imageDrawable, String itemText, String showActivityName, ScreenShotItemListener listener) {
        this.imageDrawable = imageDrawable;
        this.itemText = itemText;
        this.listener = listener;
        this.showActivityName = showActivityName;
    }


}
