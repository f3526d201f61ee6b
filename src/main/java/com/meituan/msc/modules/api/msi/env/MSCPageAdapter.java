/*
 * Presents an MSC PageView to msi as an IPage, and through the anonymous listener as a
 * KeyBoardProvider for text inputs. Most calls forward to the page or its ViewFactory. The
 * listener also tracks text-area resizes. onHeightChanged shifts the per-view page heights and top
 * offsets kept in the TextAreaPageListener, then dispatches onTextAreaHeightChange for auto-height
 * views. While the keyboard shows, it calls adjustForKeyboard, which compares the content height
 * against lastContentHeight, kept between calls. getAvailableHeight builds on getKeyboardLocation,
 * and keyboardListeners records the inputs that register.
 */
package com.meituan.msc.modules.api.msi.env;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.ViewFactory;
import com.meituan.msi.api.component.input.BaseTextInput;
import com.meituan.msi.api.component.input.MSIBaseInputEvent;
import com.meituan.msi.api.component.textaera.TextArea;
import com.meituan.msi.api.component.textaera.TextAreaPageListener;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.page.ComponentParam;
import com.meituan.msi.page.IPage;
import com.meituan.msi.page.KeyBoardProvider;
import com.meituan.msi.page.PageAware;
import com.meituan.msi.page.PageListener2;
import com.meituan.msi.page.ViewChangeListener;
import com.meituan.msi.util.DisplayUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Exposes a PageView to msi as an IPage. Every method treats a null page as absent and returns
 * null or 0, or does nothing.
 */
public final class MSCPageAdapter implements IPage {

    /**
     * The page's keyboard side as the text inputs see it: where the keyboard's top border is, how
     * much of the page shows above it, and which inputs follow it.
     */
    public interface PageEventListener2 extends KeyBoardProvider {
        /** Writes the keyboard's top-left corner in window coordinates into location[0], [1]. */
        void getKeyboardLocation(@Size(2) int[] location);

        /** Height of the page left visible above the keyboard, in px. */
        int getAvailableHeight();

        void addKeyboardListener(BaseTextInput input);

        void removeKeyboardListener(BaseTextInput input);
    }

    /** The inputs registered with this page's keyboard (BaseTextInput.registerKeyBoardProvider). */
    public final List<BaseTextInput> keyboardListeners = new CopyOnWriteArrayList<>();

    public PageView page;

    public MSCPageAdapter(@NonNull PageView page) {
        this.page = page;
    }

    public final View getView() {
        if (page != null) {
            return page.getView();
        }
        return null;
    }

    /**
     * Native component views come from the page's ViewFactory, keyed by component id; the result
     * is null when either the page or its factory is missing.
     */
    public final View createComponentView(String cmpId, ViewChangeListener viewChangeListener) {
        if (page == null) return null;
        ViewFactory viewLifecycle = page.getPageLifecycle();
        if (viewLifecycle == null) return null;
        return viewLifecycle.addNativeView(cmpId, viewChangeListener);
    }

    /**
     * Returns the same listener instance on every call.
     */
    public final KeyBoardProvider getListener() {
        return listener;
    }

    /**
     * Starts at 0 and is written only in adjustForKeyboard's release branch when the content
     * height exceeds it, so it never decreases.
     */
    public int lastContentHeight;

    public KeyBoardProvider listener = new PageEventListener2() {
        public Handler mainHandler = new Handler(Looper.getMainLooper());
        public boolean triggered = false;
        public Runnable markTriggered = new Runnable() {
            @Override
            public final void run() {
                triggered = true;
            }
        };

        @Override
        public final boolean onHeightChanged(View view, PageListener2 pageListener, EventDispatcher dispatcher, ComponentParam componentParam) {
            // Offset bookkeeping runs only for a real resize (non-zero oldh) with a page listener;
            // a first layout with oldh 0 goes straight to the auto-height step.
            if (componentParam.oldh != 0 && pageListener != null) {
                if (view instanceof TextView && ((TextView) view).isCursorVisible()) {
                    if (TextUtils.isEmpty(componentParam.viewId)) return false;
                    if (pageListener instanceof TextAreaPageListener) {
                        // Example: a stored height of 500 with h going from 60 to 80 stores 520,
                        // and updateOffTop receives the stored offset and a delta of 20. Missing
                        // entries count as 0.
                        try {
                            Integer prevPageHeight = ((TextAreaPageListener) pageListener).pageHeights.get(componentParam.viewId);
                            Integer offTop = ((TextAreaPageListener) pageListener).offTops.get(componentParam.viewId);
                            if (null == offTop) {
                                offTop = 0;
                            }
                            if (null == prevPageHeight) {
                                prevPageHeight = 0;
                            }

                            ((TextAreaPageListener) pageListener).pageHeights.put(componentParam.viewId, prevPageHeight + componentParam.h - componentParam.oldh);
                            ((TextAreaPageListener) pageListener).updateOffTop(offTop, componentParam.h - componentParam.oldh);
                        } catch (Exception ignore) {
                            // A failure here ends the call with false before the auto-height step
                            // runs.
                            return false;
                        }
                    }
                } else {
                    // This branch casts the listener straight to TextAreaPageListener; with any
                    // other type the cast throws and the catch below returns false.
                    if (TextUtils.isEmpty(componentParam.viewId)) return false;
                    try {
                        Integer prevPageHeight = ((TextAreaPageListener) pageListener).pageHeights.get(componentParam.viewId);
                        if (null == prevPageHeight) {
                            prevPageHeight = 0;
                        }
                        // Here the offset is shifted in the map by the same delta as the height.
                        // For example, an offset of 300 with h going from 60 to 80 becomes 320.
                        Integer offTop = ((TextAreaPageListener) pageListener).offTops.get(componentParam.viewId);
                        if (null == offTop) {
                            offTop = 0;
                        }

                        ((TextAreaPageListener) pageListener).pageHeights.put(componentParam.viewId, prevPageHeight + componentParam.h - componentParam.oldh);
                        ((TextAreaPageListener) pageListener).offTops.put(componentParam.viewId, offTop + componentParam.h - componentParam.oldh);
                    } catch (Exception ignore) {
                        return false;
                    }
                }
            }

            // Runs whether or not the bookkeeping above was done.
            if (componentParam.autoHeight) {
                // Positive when the view grew and negative when it shrank.
                int deltaHeight = componentParam.h - componentParam.oldh;
                try {
                    boolean fixLineEvent = true;
                    // A TextArea whose fixLineCountEvent() returns true suppresses the event;
                    // every other view sends it.
                    if (view instanceof TextArea) {
                        fixLineEvent = !((TextArea) view).fixLineCountEvent();
                    }
                    if (fixLineEvent) {
                        MSIBaseInputEvent event = new MSIBaseInputEvent();
                        event.lineCount = componentParam.lineCount;
                        // The height is sent in dp, rounded to the nearest whole number.
                        event.height = Math.round(DisplayUtils.pxToDp(componentParam.h));
                        event.viewId = componentParam.viewId;
                        if (dispatcher != null) {
                            dispatcher.dispatchEvent("onTextAreaHeightChange", event);
                        }
                    }
                    // Adjusts only when a keyboard height is known and the keyboard is showing.
                    // The listener cast may throw, and that is caught below.
                    if (componentParam.keyboardHeight != 0) {
                        if (componentParam.isKeyboardShow) {
                            adjustForKeyboard(view, (TextAreaPageListener) pageListener, deltaHeight, componentParam.viewId, componentParam.keyboardHeight);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, so the caller still gets false.
                    e.printStackTrace();
                }

            }
            // Always false, whatever was updated or dispatched.
            return false;

        }

        // Needs an offTops entry for viewId, because unboxing a missing one throws; from
        // onHeightChanged that exception is caught and printed.
        public final void adjustForKeyboard(View view, TextAreaPageListener pageListener, int deltaHeight, String viewId, int keyboardHeight) {
            int offTop = pageListener.offTops.get(viewId);
            // Does nothing unless the stored offset exceeds the view's current height.
            if (offTop > view.getHeight()) {
                // When shrinking, it stops if the view's top on screen plus the delta falls above
                // the offset. For example, a top of 400, a delta of -20 and an offset of 390 give
                // 380 < 390, so it returns.
                if (deltaHeight < 0) {
                    Rect vR = new Rect();
                    view.getGlobalVisibleRect(vR);
                    if (vR.top + deltaHeight < offTop) {
                        return;
                    }
                }
                int contentHeight = page.getContentHeight();
                Rect vR = new Rect();
                view.getGlobalVisibleRect(vR);
                // The 42dp margin below the view, in px; at 3x density this is 126.
                int captureHieght = DisplayUtils.intDpToPx(42);
                // Example: a bottom of 1500, a keyboard of 700 and a margin of 126 give 2326, past
                // a 2200 screen. If the content height equals lastContentHeight,
                // setNavigationBarColor is called with the delta.
                if (vR.bottom + keyboardHeight + captureHieght > DisplayUtils.getRealScreenHeight() && contentHeight == lastContentHeight) {
                    // The view plus the keyboard and a 42dp margin reach past the screen bottom
                    page.setNavigationBarColor(deltaHeight);
                } else if (contentHeight > lastContentHeight) {
                    // Content taller than last time triggers release, and the new height is
                    // recorded for the next comparison. Content that is unchanged with room below,
                    // or that shrank, does nothing.
                    page.release();
                    lastContentHeight = contentHeight;
                }
            }
        }

        @Override
        public final int getStackDepth() {
            if (page != null) {
                return page.getStackDepth();
            }
            return 0;
        }

        @Override
        public final int getContentHeight() {
            if (page != null) {
                return page.getContentHeight();
            }
            return 0;
        }

        @Override
        public final void readSize(@Size(2) int[] size) {
            if (page != null) {
                page.readSize(size);
            } else {
                // Without a page both entries are set to 0 rather than left as the caller filled
                // them.
                size[1] = 0;
                size[0] = 0;
            }
        }

        @Override
        public final void registerPageListener(PageAware pageListener) {
            if (page != null) {
                page.registerPageListener(pageListener);
            }
        }

        @Override
        public final void unregisterPageListener(PageAware pageListener) {
            if (page != null) {
                page.unregisterPageListener(pageListener);
            }
        }

        @Override
        public final void scrollTo(int x, int y, boolean isObserver) {
            if (page != null) {
                page.scrollTo(x, y, isObserver);
            }
        }

        @Override
        public final void addChildView(View view, String viewId, int left, int top, int insertMode) {
            if (page != null) {
                page.addChildView(view, viewId, left, top, insertMode);
            }
        }

        /**
         * The keyboard's top border is the bottom of the window's visible frame; with no page
         * view it is the real screen bottom (no keyboard).
         */
        @Override
        public final void getKeyboardLocation(@Size(2) int[] location) {
            // The x coordinate is always 0; only the vertical border is measured.
            location[0] = 0;
            View view = getView();
            if (view == null) {
                location[1] = DisplayUtils.getRealScreenHeight();
                return;
            }
            Rect frame = new Rect();
            // The visible display frame leaves out the area covered by the soft keyboard, so its
            // bottom is where the keyboard starts.
            view.getWindowVisibleDisplayFrame(frame);
            location[1] = frame.bottom;
        }

        /** From the page view's top on screen down to the keyboard's top border; 0 with no page view. */
        @Override
        public final int getAvailableHeight() {
            View view = getView();
            if (view == null) {
                return 0;
            }
            int[] keyboard = new int[2];
            getKeyboardLocation(keyboard);
            int[] self = new int[2];
            view.getLocationOnScreen(self);
            // Example: a keyboard top at 1600 and a view top at 300 give 1300. A view whose top is
            // below the keyboard top gives 0 instead of a negative value.
            return Math.max(0, keyboard[1] - self[1]);
        }

        @Override
        public final void addKeyboardListener(BaseTextInput input) {
            // Null and already-registered inputs are ignored, so each input appears at most once.
            // The copy-on-write list lets it be iterated while inputs are added.
            if (input != null && !keyboardListeners.contains(input)) {
                keyboardListeners.add(input);
            }
        }

        @Override
        public final void removeKeyboardListener(BaseTextInput input) {
            // Removing an input that was never added leaves the list unchanged.
            keyboardListeners.remove(input);
        }

    };


    /** The page's id as msi passes it around, or null with no page. */
    public final String getPageId() {
        // The numeric page id as its decimal string.
        return page != null ? String.valueOf(page.getId()) : null;
    }

    public final String getPageUrl() {
        return page != null ? page.getPagePath() : null;
    }

    @Override
    public final void onDestroy() {
        if (page != null) {
            // Destroying the msi page detaches the view from the MSC page; the page object itself
            // is kept.
            page.detachView();
        }
    }

    @Override
    public final void attachView(View view, IPage.PageState pageState) {
        if (page != null) {
            page.attachView(view, pageState);
        }
    }

    @Override
    public final ViewFactory getViewFactory() {
        // The same factory that createComponentView uses to add native views.
        return page != null ? page.getPageLifecycle() : null;
    }
}
