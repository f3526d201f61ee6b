// Plain stand-in for the web kernel's back-forward list (the mtwebkit kernel is not rebuilt here), as android.webkit.WebBackForwardList has it.
package com.meituan.mtwebkit;

public abstract class MTWebBackForwardList {

    public abstract MTWebHistoryItem getCurrentItem();

    public abstract int getCurrentIndex();

    public abstract MTWebHistoryItem getItemAtIndex(int index);

    public abstract int getSize();

    @Override
    public abstract MTWebBackForwardList clone();
}
