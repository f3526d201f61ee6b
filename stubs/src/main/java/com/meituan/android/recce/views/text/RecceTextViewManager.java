/*
 * Makes a plain RecceTextView and applies only colour and font size; font family, style and the
 * self-defined props have empty bodies, and the View overloads cast, so other views throw
 * ClassCastException.
 */
package com.meituan.android.recce.views.text;

import android.view.View;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.props.gens.PropVisitor;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;

/**
 * Stand-in for the text view manager of Recce's renderer (not rebuilt): makes a plain text view
 * and sets the base text props it is handed; the component's own props are left to subclasses.
 */
public class RecceTextViewManager extends RecceViewManager<RecceTextView> implements PropVisitor {
    public static final String REACT_CLASS = "RECText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public RecceTextView createViewInstance(RecceContext context) {
        return new RecceTextView(context);
    }

    @Override
    public void recceOnAfterUpdateTransaction(View view) {
        recceOnAfterUpdateTransaction((RecceTextView) view);
    }

    public void recceOnAfterUpdateTransaction(RecceTextView view) {
    }

    @Override
    public void visitFontFamily(View view, String value) {
        visitFontFamily((RecceTextView) view, value);
    }

    @Override
    public void visitFontSize(View view, float value) {
        visitFontSize((RecceTextView) view, value);
    }

    public void visitColor(RecceTextView view, int value) {
        view.setTextColor(value);
    }

    public void visitFontFamily(RecceTextView view, String value) {
    }

    public void visitFontSize(RecceTextView view, float value) {
        view.setTextSize(value);
    }

    public void visitFontStyle(RecceTextView view, int value) {
    }

    public void visitCustomEvent(RecceTextView view, String value) {
    }

    public void visitSelfCommon(RecceTextView view, String value) {
    }

    public void visitSelfCommonNumber(RecceTextView view, float value) {
    }

    public void visitSelfCustomNumber(RecceTextView view, float value) {
    }

    public void visitSelfDefineBool(RecceTextView view, boolean value) {
    }

    public void visitSelfPreset(RecceTextView view, String value) {
    }

    public void visitSelfPresetNumber(RecceTextView view, float value) {
    }
}
