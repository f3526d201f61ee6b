package com.sankuai.xm.ui.link.handler;

import android.content.Context;

/** The app's handling of links tapped in a chat; false leaves a link to the kit's default. */
public interface LinkHandler {
    boolean handleUrl(Context context, String url);

    boolean handlePhoneNumber(Context context, String number);
}
