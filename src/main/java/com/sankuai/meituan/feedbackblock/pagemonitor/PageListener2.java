/*
 * Callback contract for page tracking: listeners hear when a page enters, when an entered page is
 * updated in place, when a container's last sub page leaves but its exit is held back, and when a
 * page exits.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.sankuai.meituan.feedbackblock.pagemonitor.page.Page;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageEnterInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageExitInfo;

public interface PageListener2 {

  /** Page enter. */
  @MainThread
  void onPageEnter(@NonNull PageEnterInfo pageInfo);

  /** Page enter updated. */
  @MainThread
  void onPageEnterUpdated(@NonNull PageEnterInfo pageInfo);

  /** Page pre exit. */
  void onPagePreExit(@NonNull Page pageInfo);

  /** Page exit. */
  @MainThread
  void onPageExit(@NonNull PageExitInfo pageInfo);
}
