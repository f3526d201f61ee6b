package com.meituan.msi.api.component.input;

/**
 * The msi text input components (input and textarea, see BaseTextInput).
 */
public interface InputComponent {
}
