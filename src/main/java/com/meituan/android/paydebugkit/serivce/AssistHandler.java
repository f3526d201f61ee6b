package com.meituan.android.paydebugkit.serivce;

import java.util.ArrayList;
import java.util.List;

/**
 * A debug kit panel that shows a module's messages as they come.
 */
public abstract class AssistHandler {
    public final List<String> messages = new ArrayList<>();

    public void showMessage(String message) {
        messages.add(message);
    }
}
