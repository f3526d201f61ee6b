package com.meituan.msi.api.component.input;

import com.meituan.msi.util.GrayscaleManager;

/**
 * The single-line input component (registered as "MSIInput"); holds the switches its text
 * components share.
 */
public class Input {
    /** Switch key (own name): tie keyboard registration to attach and detach. */
    public static final String FIX_KEYBOARD_REGISTRATION = "msi_input_fixKeyBoardRegistration";

    /** Whether text inputs register with the page's keyboard on attach and leave it on detach. */
    public static boolean fixKeyBoardRegistration() {
        return GrayscaleManager.isRollBackBundle(FIX_KEYBOARD_REGISTRATION);
    }
}
