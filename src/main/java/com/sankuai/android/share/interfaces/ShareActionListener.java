/*
 * Share event listener that is also told when a share starts.
 */
package com.sankuai.android.share.interfaces;

public interface ShareActionListener extends ShareEventListener2 {
    void onShareStart();
}
