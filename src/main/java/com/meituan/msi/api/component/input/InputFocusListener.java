package com.meituan.msi.api.component.input;

/**
 * Set on a text input (BaseTextInput.updateInputFocusListener) by what follows its focus; cleared
 * when the input leaves the window.
 */
public interface InputFocusListener {
}
