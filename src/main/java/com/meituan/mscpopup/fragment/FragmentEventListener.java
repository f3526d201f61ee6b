/*
 * Receives widget events for a PopupFragment. The "magicmsc.closePopup" event closes the popup
 * with the animation and duration it names. Every other event goes to the popup's callback, or is
 * dropped when there is none.
 */
package com.meituan.mscpopup.fragment;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.container.EventListener2;
import com.meituan.mscpopup.util.AnimationType;
import com.meituan.mscpopup.util.DismissSource;

import java.util.HashMap;
import java.util.Map;

public final class FragmentEventListener implements EventListener2 {

    public final PopupFragment popup;

    public FragmentEventListener(PopupFragment fragment) {
        this.popup = fragment;
    }

    @Override
    public void onEvent(String event, @Nullable Map<String, Object> result) {
        if ("magicmsc.closePopup".equals(event)) {
            String cmdAnimation = "fade";
            try {
                // A null or non-HashMap result, or a missing key, leaves the defaults in place. A
                // missing animationType yields null and falls through to Fade below. A missing or
                // non-Integer duration throws on the cast and keeps 250.
                cmdAnimation = (String) (((HashMap) result).get("animationType"));
            } catch (Exception e) {
            }
            int duration = 250;
            try {
                duration = (int) (((HashMap) result).get("duration"));
            } catch (Exception e) {
            }
            if ("none".equals(cmdAnimation)) {
                popup.hideType = AnimationType.None;
            } else if ("fade".equals(cmdAnimation)) {
                popup.hideType = AnimationType.Fade;
            } else if ("slideT2B".equals(cmdAnimation)) {
                popup.hideType = AnimationType.SlideT2B;
            } else if ("slideB2T".equals(cmdAnimation)) {
                popup.hideType = AnimationType.SlideB2T;
            } else {
                popup.hideType = AnimationType.Fade;
            }
            // A negative duration keeps the popup's current hideDuration. For example,
            // {animationType: "slideT2B", duration: 400} sets SlideT2B with a 400 ms hide.
            if (duration >= 0) {
                popup.hideDuration = duration;
            }
            popup.dismissWithAnimation(DismissSource.MscCloseEvent, result);
        } else if (popup.callback != null) {
            popup.callback.onEvent(event, result);
        }
    }
}
