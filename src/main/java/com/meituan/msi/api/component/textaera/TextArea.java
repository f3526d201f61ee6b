package com.meituan.msi.api.component.textaera;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.msi.api.component.input.BaseTextInput;
import com.meituan.msi.api.component.input.MSIBaseInputEvent;
import com.meituan.msi.util.DisplayUtils;
import com.meituan.msi.util.GrayscaleManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The multi-line input component (registered as "MSITextArea").
 */
public class TextArea extends BaseTextInput {
    /** Switch key (own name): the text area reports its line count itself. */
    public static final String FIX_LINE_COUNT_EVENT = "msi_textarea_fixLineCountEvent";

    /** Line count last reported by this text area; -1 before the first report. */
    public int lastLineCount = -1;

    public TextArea(Context context) {
        super(context);
    }

    /**
     * Whether the line-count fix applies to this text area's bundle: it then sends
     * onTextAreaHeightChange itself whenever its line count changes, and the page's height hook
     * (MSCPageAdapter) sends none for it.
     */
    public boolean fixLineCountEvent() {
        return GrayscaleManager.shouldRollBack(FIX_LINE_COUNT_EVENT, bundleId);
    }

    @NonNull
    @Override
    public String componentTag() {
        return "MSITextArea";
    }

    @Override
    public int getInputHeight() {
        return getMeasuredHeight();
    }

    /** Scrolls the page by totalDy plus offsetY, through the page's keyboard side. */
    @Override
    public void tryAdjustPosition(int totalDy, int offsetY) {
        if (keyBoardProvider != null) {
            keyBoardProvider.scrollTo(0, totalDy + offsetY, false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        hasFocus = focus;
        JSONObject data = new JSONObject();
        try {
            data.put("value", getValue());
            data.put("cursor", getCursor());
            data.put("viewId", mRawViewId);
            if (focus) {
                data.put("height", Math.round(DisplayUtils.pxToDp(getInputHeight())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(focus ? "onFocus" : "onBlur", data);
        }
        if (!focus) {
            onKeyboardComplete();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (init && fixLineCountEvent()) {
            dispatchLineCountIfChanged();
        }
    }

    /** Sends onTextAreaHeightChange (line count, height in dp, view id) when the count moved. */
    public void dispatchLineCountIfChanged() {
        int lineCount = getLineCount();
        if (lineCount == lastLineCount) {
            return;
        }
        lastLineCount = lineCount;
        MSIBaseInputEvent event = new MSIBaseInputEvent();
        event.lineCount = lineCount;
        event.height = Math.round(DisplayUtils.pxToDp(getInputHeight()));
        event.viewId = mRawViewId;
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent("onTextAreaHeightChange", event);
        }
    }
}
