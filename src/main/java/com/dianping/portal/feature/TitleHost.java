/*
 * Lets a fragment refresh its host's bar and set the bar title.
 */
package com.dianping.portal.feature;

public interface TitleHost {

    void refreshBar();

    void setBarTitle(CharSequence title);
}
