package com.meituan.msi.api.component.input;

/**
 * The payload of an input component's events (e.g. onTextAreaHeightChange): the component's id,
 * its height in dp and its line count.
 */
public class MSIBaseInputEvent {
    public String viewId;
    public int height;
    public int lineCount;
}
