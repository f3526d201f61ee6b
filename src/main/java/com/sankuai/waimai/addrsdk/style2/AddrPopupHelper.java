package com.sankuai.waimai.addrsdk.style2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the content view's layouts for the soft keyboard: the part of the window that the
 * visible frame no longer covers is the keyboard's height. Crossing the threshold either way tells
 * every callback once.
 */
public class AddrPopupHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    /** Window shrinks smaller than this are bars coming and going, not a keyboard. */
    private static final int MIN_POPUP_HEIGHT_DP = 100;

    public interface PopupCallback {
        void onPopupShown(int popupHeight);

        void onPopupHidden();
    }

    private final View contentView;
    private final List<PopupCallback> callbacks = new ArrayList<>();
    private boolean showing = false;
    private int height = 0;

    public AddrPopupHelper(View contentView) {
        this.contentView = contentView;
    }

    public void addCallback(PopupCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(PopupCallback callback) {
        callbacks.remove(callback);
    }

    /** Restarts the watch: a listener added before is replaced, not doubled. */
    public void startObserve() {
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
        observer.addOnGlobalLayoutListener(this);
    }

    public boolean isShowing() {
        return showing;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int popupHeight = contentView.getRootView().getHeight() - visible.bottom;
        int threshold = (int) (MIN_POPUP_HEIGHT_DP * contentView.getResources().getDisplayMetrics().density);
        if (popupHeight > threshold) {
            boolean changed = !showing || popupHeight != height;
            showing = true;
            height = popupHeight;
            if (changed) {
                for (PopupCallback callback : new ArrayList<>(callbacks)) {
                    callback.onPopupShown(popupHeight);
                }
            }
        } else if (showing) {
            showing = false;
            height = 0;
            for (PopupCallback callback : new ArrayList<>(callbacks)) {
                callback.onPopupHidden();
            }
        }
    }
}
