package com.meituan.msc.lib.interfaces;

/**
 * The text an app puts on its page's load error view, registered through the service loader under
 * the app id; an empty value keeps the default text.
 */
public interface IMSCLoadErrorCustom {
    String getTitle();

    String getMessage();
}
