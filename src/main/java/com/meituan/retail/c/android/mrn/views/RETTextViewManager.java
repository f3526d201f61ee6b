/*
 * Provides the "RETText" component by reusing React Native's ReactTextView with a custom shadow
 * node. RETTextViewShadowNode takes part in layout and produces the extra data. updateExtraData
 * then applies that data to the native view as a ReactTextUpdate. After each prop transaction the
 * view is asked to refresh itself. Every method can be redirected through PatchProxy.
 */
package com.meituan.retail.c.android.mrn.views;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.text.ReactTextAnchorViewManager;
import com.facebook.react.views.text.ReactTextUpdate;
import com.facebook.react.views.text.ReactTextView;
import com.facebook.react.views.text.TextInlineImageSpan;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RETTextViewManager extends ReactTextAnchorViewManager<ReactTextView, RETTextViewShadowNode> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3475828)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3475828);
        }
        return "RETText";
    }

    @Override
    public Class<RETTextViewShadowNode> getShadowNodeClass() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 381852)) {
            // The class returned here and the instance built in createShadowNodeInstance must both
            // be RETTextViewShadowNode, or React Native's view setup breaks.
            return (Class) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 381852);
        }
        return RETTextViewShadowNode.class;
    }

    @Override
    public RETTextViewShadowNode createShadowNodeInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9498406)) {
            return (RETTextViewShadowNode) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9498406);
        }
        return new RETTextViewShadowNode();
    }

    @Override
    public ReactTextView createViewInstance(ThemedReactContext context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13500953)) {
            return (ReactTextView) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13500953);
        }
        return new ReactTextView(context);
    }

    @Override
    public void updateExtraData(ReactTextView textView, Object obj) {
        Object[] objArr = {textView, obj};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8458943)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8458943);
            return;
        }
        // The extra data must be a ReactTextUpdate; any other object makes this cast throw
        // ClassCastException.
        ReactTextUpdate update = (ReactTextUpdate) obj;
        if (update.containsImages()) {
            // Inline image spans inside the text are given this view before the text is set, but
            // only when the update reports that it has images.
            TextInlineImageSpan.possiblyUpdateInlineImageSpans(update.getText(), textView);
        }
        textView.setText(update);
    }

    @Override
    public void onAfterUpdateTransaction(ReactTextView textView) {
        Object[] objArr = {textView};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4285857)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4285857);
            return;
        }
        super.onAfterUpdateTransaction(textView);
        // The view is refreshed only after the base class has applied every prop in the
        // transaction, so it sees the full new state.
        textView.updateView();
    }
}
