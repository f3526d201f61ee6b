/*
 * Adapts Android's WebBackForwardList to MTWebBackForwardList. The constructor copies the current
 * index and wraps each system history item in a SystemWebHistoryItem, so later reads show the list
 * as it was at construction.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.WebBackForwardList;

import com.meituan.mtwebkit.MTWebBackForwardList;
import com.meituan.mtwebkit.MTWebHistoryItem;

import java.util.ArrayList;
import java.util.List;

class MTSystemWebBackForwardList extends MTWebBackForwardList {

  private final List<SystemWebHistoryItem> mHistroryItemList;
  private final int mCurrentIndex;

  public MTSystemWebBackForwardList(WebBackForwardList systemBackForwardList) {
    mCurrentIndex = systemBackForwardList.getCurrentIndex();
    mHistroryItemList = new ArrayList<>(systemBackForwardList.getSize());

    for (int i = 0; i < systemBackForwardList.getSize(); i++) {
      mHistroryItemList.add(new SystemWebHistoryItem(systemBackForwardList.getItemAtIndex(i)));
    }
  }

  @Override
  public final int getCurrentIndex() {
    return mCurrentIndex;
  }

  @Override
  public final MTWebHistoryItem getCurrentItem() {
    // An empty list gives null, and a current index of -1 also yields null through getItemAtIndex.
    return getSize() == 0 ? null : getItemAtIndex(getCurrentIndex());
  }

  @Override
  public final MTWebHistoryItem getItemAtIndex(int index) {
    // Out-of-range indexes return null instead of throwing.
    return (index < 0 || index >= getSize()) ? null : mHistroryItemList.get(index);
  }

  @Override
  public final int getSize() {
    return mHistroryItemList.size();
  }

  @Override
  public final MTWebBackForwardList clone() {
    return null;
  }
}
