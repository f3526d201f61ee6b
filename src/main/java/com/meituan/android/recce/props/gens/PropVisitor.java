/*
 * Every method defaults to doing nothing, so a visitor overrides only the props it applies. A
 * PropDecoder reads each value from the batch and calls the matching method, which means a prop
 * the visitor ignores is still read and then dropped.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.props.YGValueData;

/**
 * Receives the decoded base props of a view or shadow node; each method matches one generated
 * prop of this package, and a visitor overrides those it applies.
 */
public interface PropVisitor {
    default void visitDisabled(View view, boolean value) {
    }

    default void visitElevation(View view, float value) {
    }

    default void visitEnable(View view, boolean value) {
    }

    default void visitFlex(View view, float value) {
    }

    /**
     * Length props come as YGValueData, so check the unit byte (undefined, point, percent or auto)
     * before using value.
     */
    default void visitFlexBasis(View view, YGValueData value) {
    }

    default void visitFontFamily(View view, String value) {
    }

    default void visitFontSize(View view, float value) {
    }

    default void visitHardwareAccelerated(View view, boolean value) {
    }

    default void visitHeight(View view, YGValueData value) {
    }

    default void visitHtml(View view, String value) {
    }

    default void visitImportantForAccessibility(View view, int value) {
    }

    default void visitIncludeFontPadding(View view, boolean value) {
    }

    default void visitIsShow(View view, boolean value) {
    }

    default void visitLeft(View view, YGValueData value) {
    }

    default void visitLoadingText(View view, String value) {
    }

    default void visitLoadingType(View view, int value) {
    }

    default void visitMargin(View view, YGValueData value) {
    }

    /**
     * The touch handler props carry no value; a call only means the prop is present on the view.
     */
    default void visitOnTouchcancel(View view) {
    }

    default void visitOnTouchend(View view) {
    }

    default void visitOnTouchmove(View view) {
    }

    default void visitOnTouchstart(View view) {
    }

    /**
     * Takes no value, unlike the visit methods, and by default does nothing.
     */
    default void recceOnAfterUpdateTransaction(View view) {
    }
}
