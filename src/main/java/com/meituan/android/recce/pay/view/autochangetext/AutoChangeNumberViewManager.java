/*
 * Registers the counting view with the Recce UI layer under the name RECAutoChangeNumberText and
 * routes generic prop slots to it. The preset values set the start, the common values set the
 * target, the custom number sets the duration and the boolean triggers startPlay. The onChangeEnd
 * custom event hooks the view's end listener to the event dispatcher. After each update batch the
 * typeface is recomputed from the stored font family and style. Every override casts to
 * AutoChangeNumberView, so it relies on the views created by createViewInstance.
 */
package com.meituan.android.recce.pay.view.autochangetext;

import android.graphics.Typeface;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.events.ViewRecceEvent;
import com.meituan.android.recce.views.base.RecceUIManagerUtils;
import com.meituan.android.recce.views.text.RecceTextView;
import com.meituan.android.recce.views.text.RecceTextViewManager;

public class AutoChangeNumberViewManager extends RecceTextViewManager {

    private static final String TAG = "AutoChangeNumberView";

    public static final String REACT_CLASS = "RECAutoChangeNumberText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public RecceTextView createViewInstance(RecceContext context) {

        return new AutoChangeNumberView(context);
    }

    @Override
    public void recceOnAfterUpdateTransaction(RecceTextView view) {
        super.recceOnAfterUpdateTransaction(view);

        final AutoChangeNumberView v = (AutoChangeNumberView) view;
        final Typeface typeface = v.getTypeface();
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    @Override
    public void visitColor(RecceTextView view, int value) {
        view.setTextColor(value);
    }

    @Override
    public void visitCustomEvent(RecceTextView view, String value) {
        // Only onChangeEnd installs a listener, and each call replaces the previous one. The
        // dispatched event carries the view id and a null payload.
        if ("onChangeEnd".equals(value)) {
            ((AutoChangeNumberView) view).setListener(() -> {
                RecceUIManagerUtils.getRecceEventDispatcher(view)
                        .dispatch2View(
                                ViewRecceEvent.makeCustom(
                                        view.getId(),
                                        "onChangeEnd",
                                        null
                                )
                        );
            });
        }
        super.visitCustomEvent(view, value);
    }

    @Override
    public void visitFontFamily(RecceTextView view, String value) {
        ((AutoChangeNumberView) view).setFontFamily(value);
    }

    @Override
    public void visitFontSize(RecceTextView view, float value) {
        view.setTextSize(value);
    }

    @Override
    public void visitFontStyle(RecceTextView view, int value) {
        ((AutoChangeNumberView) view).setFontStyle(value);
    }

    @Override
    public void visitSelfCommon(RecceTextView view, String value) {

        ((AutoChangeNumberView) view).setTarget(value);
        super.visitSelfCommon(view, value);
    }

    @Override
    public void visitSelfCommonNumber(RecceTextView view, float value) {
        ((AutoChangeNumberView) view).setTarget(value);
        super.visitSelfCommonNumber(view, value);
    }

    /**
     * The float is truncated to whole milliseconds before it is stored: 450.9 becomes 450.
     */
    @Override
    public void visitSelfCustomNumber(RecceTextView view, float value) {
        ((AutoChangeNumberView) view).setDuration((int) value);
        super.visitSelfCustomNumber(view, value);
    }

    /**
     * Setting this prop starts or restarts the count at once, using whatever start, target and
     * duration the view holds at that moment.
     */
    @Override
    public void visitSelfDefineBool(RecceTextView view, boolean value) {

        ((AutoChangeNumberView) view).startPlay(value);
        super.visitSelfDefineBool(view, value);
    }

    /**
     * String start values go through the BigDecimal string constructor and keep exact decimals,
     * unlike the float variant below.
     */
    @Override
    public void visitSelfPreset(RecceTextView view, String value) {
        ((AutoChangeNumberView) view).setStart(value);
        super.visitSelfPreset(view, value);
    }

    @Override
    public void visitSelfPresetNumber(RecceTextView view, float value) {
        ((AutoChangeNumberView) view).setStart(value);
        super.visitSelfPresetNumber(view, value);
    }
}
