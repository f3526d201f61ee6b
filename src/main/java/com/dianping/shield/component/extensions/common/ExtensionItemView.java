package com.dianping.shield.component.extensions.common;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The view of an extension cell: its content with the extra items above and below it.
 */
public class ExtensionItemView extends LinearLayout {

    public ExtensionItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
