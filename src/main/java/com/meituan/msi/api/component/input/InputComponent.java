package com.meituan.msi.api.component.input;

/**
 * The msi text input components (input and textarea, see BaseTextInput).
 */
public interface InputComponent {

    /** Whether the keyboard stays up when the input is confirmed or loses focus. */
    boolean isHoldKeyboard();
}
