package com.meituan.msi.page;

/**
 * The state of a text component handed to KeyBoardProvider.onHeightChanged: its id, its new and old
 * height in px, its line count, whether it grows with its text, and the keyboard's state.
 */
public class ComponentParam {
    public String viewId;
    public int h;
    public int oldh;
    public int lineCount;
    public boolean autoHeight;
    public int keyboardHeight;
    public boolean isKeyboardShow;
}
