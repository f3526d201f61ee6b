/*
 * Turns activity and sub-page lifecycle events into page enter, enter-updated, pre-exit and exit
 * callbacks for every registered PageListener2. The first addListener call creates and registers
 * the activity, fragment and MSC lifecycle monitors, each given this instance as its listener.
 * Each activity gets an ActivityPageRecord holding a stack of sub-page records. enteredActivities
 * keeps entered activities in entry order, so findCurrentPage can pick the newest one that has a
 * current page. dispatchPageEnter links the entering page to the page it replaces by writing that
 * page's exitType and nextPageId. dispatchPageExit later reports those values, or works them out
 * itself when they are still undecided.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle.ActivityCallbacks;
import com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle.ActivityLifecycleMonitor;
import com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle.FragmentLifecycleMonitor;
import com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle.LifecycleState;
import com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle.MSCLifecycleMonitor;
import com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle.PageLifecycleListener;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.Page;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageEnterInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PageExitInfo;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.PlainPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Page monitor. */
public final class PageMonitor implements PageLifecycleListener, PageMonitorMarker {

  private static final String TAG = "PageMonitor";

  /**
   * Copy-on-write, so each dispatch loop iterates a snapshot: a listener added during a callback
   * does not disturb the loop and first hears the next event. Duplicates are allowed, so adding
   * one listener twice delivers every event twice.
   */
  public final CopyOnWriteArrayList<PageListener2> listeners = new CopyOnWriteArrayList<>();
  /**
   * Keys are strong references; an entry leaves only through removeActivityPageRecord, on a create
   * or removed event, or through a replacing put in createActivityRecord.
   */
  public final HashMap<Activity, ActivityPageRecord> activityPageRecords = new HashMap<>();
  /**
   * Entered activities in the order they first entered; the last live element counts as topmost.
   * Cleared references are pruned lazily by the scans that walk the list.
   */
  public final ArrayList<WeakReference<Activity>> enteredActivities = new ArrayList<>();
  /**
   * Supplies the container flag for new activity records and is also handed to the MSC monitor.
   */
  public final ActivityRecorder activityRecorder = new ActivityRecorder();
  /**
   * Volatile so the unlocked check in addListener sees a write made under the lock by another
   * thread.
   */
  public volatile boolean initialized;

  /**
   * isContainer is fixed from whether the activity is in the recorder's attached set at this
   * moment; any previous record for the activity is replaced silently, without dispatching its
   * exit.
   */
  @NonNull
  public final ActivityPageRecord createActivityRecord(
      @NonNull Activity activity, @NonNull LifecycleState state, @NonNull Page page) {
    ActivityPageRecord pageRecord =
        new ActivityPageRecord(state, page, activityRecorder.activities.containsKey(activity));
    activityPageRecords.put(activity, pageRecord);
    return pageRecord;
  }

  public final void dispatchPageEnter(@NonNull PageRecord enterPage, @Nullable PageRecord refPage) {
    Logger2.debugFormatted(TAG, "dispatchPageEnter enterPage=%s, refPage=%s", enterPage, refPage);

    String refPageId = null;
    if (refPage != null) {
      refPageId = refPage.page.getPageId();
      // The replaced page gets 3 when the entering record is on a first entry (never exited and
      // not RE_ENTER), otherwise 2; e.g. a sub page pushed for the first time over page A leaves A
      // with exitType 3 and nextPageId set to the new page's id.
      int exitType =
          !enterPage.hadExited && enterPage.state != LifecycleState.RE_ENTER
              ? 3
              : 2;
      refPage.exitType = exitType;
      refPage.nextPageId = enterPage.page.getPageId();
    }
    // The entering record now points back to refPage, and exitType 1 leaves its own exit undecided
    // until another page enters over it.
    enterPage.refPageId = refPageId;
    enterPage.exitType = 1;
    enterPage.nextPageId = null;
    PageEnterInfo enterInfo = enterPage.toEnterInfo();
    for (PageListener2 listener : listeners) {
      listener.onPageEnter(enterInfo);
    }
  }

  public final void dispatchPageExit(@NonNull PageRecord exitRecord) {
    Logger2.debugFormat(TAG, "dispatchPageExit page=", exitRecord);

    // exit type 1 means it has not been decided by a following page enter yet
    if (exitRecord.exitType == 1) {
      // With the type still undecided, it is taken from whatever is current now: 3 if the current
      // page is the same page as the one exiting, otherwise 2. nextPageId is the current page's
      // id, or null when nothing is current.
      PageRecord curPageRecord = findCurrentPage();
      if (curPageRecord != null && curPageRecord.page.isSamePage(exitRecord.page)) {
        exitRecord.exitType = 3;
        exitRecord.nextPageId = curPageRecord.page.getPageId();
      } else {
        exitRecord.exitType = 2;
        exitRecord.nextPageId = curPageRecord != null ? curPageRecord.page.getPageId() : null;
      }
    }
    PageExitInfo exitInfo =
        new PageExitInfo(
            exitRecord.page,
            exitRecord.exitType,
            exitRecord.nextPageId);
    for (PageListener2 listener : listeners) {
      listener.onPageExit(exitInfo);
    }
    // Set after the callbacks, so a later toEnterInfo on this record passes false as its third
    // argument. exitType is not reset here but on this record's next dispatchPageEnter.
    exitRecord.hadExited = true;
    exitRecord.refPageId = null;
  }

  /**
   * Walks enteredActivities from newest to oldest and returns the current page of the first
   * activity whose record is entered and has one. As a side effect, cleared references and
   * activities with no record or a non-entered record are removed from the list. An entered
   * container with no current page is skipped but kept. Returns null when no activity qualifies.
   */
  @Nullable
  public final PageRecord findCurrentPage() {
    ActivityPageRecord topActivityPageRecord = null;
    if (!enteredActivities.isEmpty()) {
      for (ListIterator<WeakReference<Activity>> iterator =
              enteredActivities.listIterator(enteredActivities.size());
          iterator.hasPrevious(); ) {
        Activity activity = iterator.previous().get();
        if (activity == null) {
          iterator.remove();
          continue;
        }

        ActivityPageRecord activityPageRecord = activityPageRecords.get(activity);
        if (activityPageRecord != null && activityPageRecord.state.isEntered()) {
          PageRecord pageRecord = activityPageRecord.currentPageRecord();
          if (pageRecord != null) {
            topActivityPageRecord = activityPageRecord;
            break;
          }
        } else {
          Logger2.infoFormat(TAG, "findCurrentPage page is not enter, activity=", activity);
          iterator.remove();
        }
      }
    }

    if (topActivityPageRecord == null) {
      return null;
    }
    return topActivityPageRecord.currentPageRecord();
  }

  @MainThread
  public final void handlePageLifecycleEvent(
      @NonNull LifecycleState state, @NonNull Page pageInfo) {
    // Events for a page whose activity is already gone are dropped, so no record is created,
    // changed or exited for them.
    Activity activity = pageInfo.getActivity();
    if (activity == null) {
      Logger2.debugFormatted(
          TAG, "handlePageLifecycleEvent activity is released, state=%s, pageInfo=%s", state,
          pageInfo);
      return;
    }

    // states are dispatched by their declaration order in LifecycleState
    switch (state.ordinal()) {
      // Only activity-level PlainPages act on a create: any old record is removed first,
      // dispatching its current page's exit if it was still entered, and a fresh CREATE record
      // replaces it. Sub pages get their records when they enter.
      case 0:
        {
          // page created
          if (pageInfo instanceof PlainPage) {
            removeActivityPageRecord(activity);
            ActivityPageRecord activityPageRecord =
                createActivityRecord(activity, LifecycleState.CREATE, pageInfo);
            Logger2.debugFormat(TAG, "handlePageCreated pageRecord=", activityPageRecord);
          }
          break;
        }

      case 1:
      case 2:
      case 4:
        {
          // page entered
          if (pageInfo instanceof PlainPage) {
            // Captured before this activity's record changes, so it is the page shown before this
            // entry and becomes the ref page.
            PageRecord lastPage = findCurrentPage();
            ActivityPageRecord activityPageRecord = activityPageRecords.get(activity);
            if (activityPageRecord == null) {
              activityPageRecord = createActivityRecord(activity, state, pageInfo);
            } else {
              activityPageRecord.state = state;
              activityPageRecord.page = pageInfo;
            }
            boolean alreadyEntered = false;
            // The activity is appended only if it is not already listed; a re-entering activity
            // keeps its old position. Cleared references met before a match are pruned.
            for (Iterator<WeakReference<Activity>> iterator = enteredActivities.iterator();
                iterator.hasNext(); ) {
              Activity enteredActivity = iterator.next().get();
              if (enteredActivity == activity) {
                Logger2.debugFormat(
                    TAG, "addEnteredActivity activity already entered, activity=", activity);
                alreadyEntered = true;
                break;
              }
              if (enteredActivity == null) {
                iterator.remove();
              }
            }
            if (!alreadyEntered) {
              enteredActivities.add(new WeakReference<>(activity));
            }
            PageRecord curPage = activityPageRecord.currentPageRecord();
            Logger2.debugFormatted(
                TAG,
                "handlePageEnter activity enter, pageInfo=%s, curPage=%s, lastPage=%s",
                pageInfo,
                curPage,
                lastPage);
            // Nothing is dispatched when there is no current page, or when the same record was
            // already current, e.g. an activity re-entering while it is still the newest entered
            // one with an unchanged top page.
            if (curPage != null && curPage != lastPage) {
              dispatchPageEnter(curPage, lastPage);
            }
          } else {
            // Sub-page path: with no activity record the event is only logged, and while the
            // activity is not entered the sub page is recorded without any callback.
            ActivityPageRecord activityPageRecord = activityPageRecords.get(activity);
            if (activityPageRecord == null) {
              Logger2.infoFormat(
                  TAG, "handlePageEnter find no activity page record, pageInfo=", pageInfo);
            } else if (activityPageRecord.state.isEntered()) {
              PageRecord curPage = activityPageRecord.currentPageRecord();
              // preExit starts as "the activity already has a current page that the new sub page
              // will replace". When there is none, the replaced page is taken from the newest
              // entered activity and may be null, which the short-circuit below tolerates.
              boolean preExit = curPage != null;
              if (!preExit) {
                // fall back to the current page of the topmost entered activity
                curPage = findCurrentPage();
              }
              // A null result means the same page was already stacked in a state other than
              // CONTAINER_ENTER, and nothing is dispatched; getting back the current record itself
              // leads to onPageEnterUpdated below.
              PageRecord enterPageRecord = activityPageRecord.enterSubPage(state, pageInfo);
              // When the current page is not in an entered state, as with a container's held
              // pre-exit sub page, exitSubPage releases it now that the new record is on top. If
              // the incoming page is that same page, its exit is dispatched now, before the enter;
              // otherwise the exit follows the enter below.
              if (preExit && !curPage.state.isEntered()) {
                // exit pre exited sub page
                Logger2.debugFormat(
                    TAG, "handlePageEnter last page was pre-exited, lastPage=", curPage);
                activityPageRecord.exitSubPage(LifecycleState.EXIT, curPage.page);
                preExit = !curPage.page.isSamePage(pageInfo);
                if (!preExit) {
                  dispatchPageExit(curPage);
                }
              }
              Logger2.debugFormatted(
                  TAG,
                  "handlePageEnter sub page enter, enterPage=%s, result=%s, lastPage=%s",
                  pageInfo,
                  enterPageRecord,
                  curPage);
              // The enter goes out before the replaced page's exit so that dispatchPageEnter has
              // already written that page's exitType and nextPageId when the exit is reported.
              if (enterPageRecord != null) {
                if (enterPageRecord != curPage) {
                  dispatchPageEnter(enterPageRecord, curPage);
                  if (preExit) {
                    dispatchPageExit(curPage);
                  }
                } else {
                  Logger2.debugFormat(TAG, "dispatchPageEnterUpdated page=", enterPageRecord);
                  PageEnterInfo enterInfo = enterPageRecord.toEnterInfo();
                  for (PageListener2 listener : listeners) {
                    listener.onPageEnterUpdated(enterInfo);
                  }
                }
              }
            } else {
              // The enterSubPage call inside these log arguments is what records the early sub
              // page. It runs whether or not debug logging is enabled and must be kept if this log
              // line changes.
              Logger2.debugFormatted(
                  TAG,
                  "handlePageEnter sub page enter earlier, enterPage=%s, result=%s, activityPage=%s",
                  pageInfo,
                  activityPageRecord.enterSubPage(state, pageInfo),
                  activityPageRecord);
            }
          }
          break;
        }

      case 3:
        {
          // page exited
          if (pageInfo instanceof PlainPage) {
            ActivityPageRecord activityPageRecord = activityPageRecords.get(activity);
            if (activityPageRecord == null) {
              Logger2.debugFormat(
                  TAG, "activityPageExit find no page record, pageInfo=", pageInfo);
              return;
            }

            // isEntered is read before the state is overwritten. The overwrite must come first:
            // exitSubPage below releases a held pre-exit page that is still current only when the
            // activity record is no longer in an entered state.
            boolean isEntered = activityPageRecord.state.isEntered();
            activityPageRecord.state = state;
            activityPageRecord.page = pageInfo;
            if (isEntered) {
              removeEnteredActivity(activity);
              // Only the activity's current page gets an exit; sub pages below it stay stacked
              // without callbacks. If the exited page was the held pre-exit page, it is then
              // released from preExitSubPage.
              PageRecord reExitPage = activityPageRecord.currentPageRecord();
              if (reExitPage != null) {
                Logger2.debugFormatted(
                    TAG,
                    "activityPageExit exit current page, exitPage=%s, activityPage=%s",
                    reExitPage,
                    activityPageRecord);
                dispatchPageExit(reExitPage);
                boolean exitPreExitPage = reExitPage == activityPageRecord.preExitSubPage;
                if (exitPreExitPage) {
                  activityPageRecord.exitSubPage(LifecycleState.EXIT, reExitPage.page);
                }
              }
            }
          } else {
            ActivityPageRecord activityPageRecord = activityPageRecords.get(activity);
            if (activityPageRecord == null) {
              Logger2.debugFormat(TAG, "subPageExit find no activity record, pageInfo=", pageInfo);
              return;
            }
            if (activityPageRecord.state.isEntered()) {
              // activity entered
              PageRecord curPageRecord = activityPageRecord.currentPageRecord();
              PageRecord subPageRecord = activityPageRecord.exitSubPage(state, pageInfo);
              Logger2.debugFormatted(
                  TAG,
                  "subPageExit in entered activity, exitPage=%s, currentPage=%s, activityPage=%s",
                  subPageRecord,
                  curPageRecord,
                  activityPageRecord);
              // Only the sub page that was current produces callbacks. If exitSubPage kept it as
              // the held pre-exit page (the last sub page of an entered container), only
              // onPagePreExit is sent, and the exit waits for a later enter or the activity's
              // exit.
              if (subPageRecord != null && subPageRecord == curPageRecord) {
                // dispatch exit
                if (subPageRecord == activityPageRecord.preExitSubPage) {
                  Logger2.debugFormat(TAG, "dispatchPagePreExit page=", subPageRecord);
                  for (PageListener2 listener : listeners) {
                    listener.onPagePreExit(subPageRecord.page);
                  }
                } else {
                  // Read again after removal; e.g. sub page S leaving a non-container activity
                  // makes the activity record current again. If that record exited when S entered
                  // over it, S gets exitType 2 and the activity page's id as nextPageId before its
                  // exit is dispatched.
                  curPageRecord = activityPageRecord.currentPageRecord();
                  if (curPageRecord != null) {
                    dispatchPageEnter(curPageRecord, subPageRecord);
                  }

                  dispatchPageExit(subPageRecord);
                }
              }
            } else {
              // While the activity is not entered, sub-page exits only update the records.
              activityPageRecord.exitSubPage(state, pageInfo);
            }
          }
          break;
        }

      case 5:
        {
          // page removed
          if (pageInfo instanceof PlainPage) {
            // Removing an activity-level page drops its record and entered slot, dispatching the
            // current page's exit if it was still entered; sub-page removals are ignored.
            removeActivityPageRecord(activity);
          }
          break;
        }
      default:
    }
  }

  /**
   * List add always succeeds, so the first call wins the double-checked lock on initialized. The
   * three lifecycle monitors are created, all sharing this instance, and registered exactly once.
   */
  public final void addListener(@NonNull PageListener2 listener) {
    if (listeners.add(listener) && !initialized) {
      synchronized (this) {
        if (!initialized) {
          initialized = true;
          Logger2.debug(TAG, "init");
          ActivityLifecycleMonitor activityLifecycleMonitor = new ActivityLifecycleMonitor(this);
          MSCLifecycleMonitor mscLifecycleMonitor =
              new MSCLifecycleMonitor(this, activityRecorder);
          FragmentLifecycleMonitor fragmentLifecycleMonitor = new FragmentLifecycleMonitor(this);
          mscLifecycleMonitor.register();
          fragmentLifecycleMonitor.initialize();
          activityLifecycleMonitor.register();
        }
      }
    }
  }

  /**
   * The record and entered slot are dropped before dispatching, so findCurrentPage inside
   * dispatchPageExit no longer sees this activity. Only the current page gets an exit.
   */
  public final void removeActivityPageRecord(@NonNull Activity activity) {
    ActivityPageRecord pageRecord = activityPageRecords.remove(activity);
    removeEnteredActivity(activity);
    if (pageRecord != null && pageRecord.state.isEntered()) {
      Logger2.debugFormat(TAG, "removeActivityPageRecord page is entered, record=", pageRecord);
      PageRecord currentPage = pageRecord.currentPageRecord();
      if (currentPage != null) {
        dispatchPageExit(currentPage);
      }
    }
  }

  /**
   * Removes the first slot holding this activity and prunes cleared references met before it; an
   * activity that is not listed is a no-op.
   */
  public final void removeEnteredActivity(@NonNull Activity activity) {
    for (Iterator<WeakReference<Activity>> iterator = enteredActivities.iterator();
        iterator.hasNext(); ) {
      Activity enteredActivity = iterator.next().get();
      if (enteredActivity == activity) {
        iterator.remove();
        return;
      }
      if (enteredActivity == null) {
        iterator.remove();
      }
    }
  }

  /** Keeps track of the activities that are currently attached. */
  public static final class ActivityRecorder implements ActivityCallbacks {

    /**
     * Shared placeholder value; the map is only queried by key.
     */
    public static final Object PRESENT = new Object();
    /**
     * Weak keys let a garbage-collected activity drop out even without a detach callback.
     */
    public final WeakHashMap<Activity, Object> activities = new WeakHashMap<>();

    @Override
    public final void onActivityAttached(@NonNull Activity activity) {
      activities.put(activity, PRESENT);
    }

    @Override
    public final void onActivityDetached(@NonNull Activity activity) {
      activities.remove(activity);
    }
  }

  /** Page record. */
  public static class PageRecord {

    /**
     * Id of the page that took over from this one, set when another page enters over it or when
     * its exit type is resolved.
     */
    @Nullable public String nextPageId;
    /**
     * Id of the page this one replaced on its latest enter; cleared once this page's exit is
     * dispatched.
     */
    @Nullable public String refPageId;

    /**
     * dispatchPageEnter overwrites this with 2 or 3 when another page replaces this one, and
     * resets it to 1 each time this page itself enters.
     */
    public int exitType = 1;
    @NonNull public LifecycleState state;
    @NonNull public Page page;

    /**
     * Set on the first exit dispatch and never cleared, so every later enter of this record passes
     * false as the third PageEnterInfo argument.
     */
    public boolean hadExited;

    public PageRecord(@NonNull LifecycleState state, @NonNull Page page) {
      this.state = state;
      this.page = page;
      this.hadExited = false;
    }

    @NonNull
    public final PageEnterInfo toEnterInfo() {
      // The second argument is 0 only for CONTAINER_ENTER, otherwise 1. The third is true only
      // while the record has never exited and is not RE_ENTER, the same test dispatchPageEnter
      // uses to choose exitType 3.
      return new PageEnterInfo(
          page,
          state == LifecycleState.CONTAINER_ENTER
              ? 0
              : 1,
          !hadExited && state != LifecycleState.RE_ENTER,
          refPageId);
    }

    /**
     * Replaces state and page only; ids, exitType and hadExited carry over, so a reused record
     * keeps its history.
     */
    public final void update(@NonNull LifecycleState state, @NonNull Page page) {
      this.state = state;
      this.page = page;
    }

    @Override
    public String toString() {
      return "PageRecord{"
          + "state="
          + state
          + ", pageInfo="
          + page
          + ", hadExited="
          + hadExited
          + ", refPageId="
          + refPageId
          + ", exitType="
          + exitType
          + ", nextPageId="
          + nextPageId
          + '}';
    }
  }

  /**
   * Record for an activity-level page together with the stack of its sub pages, newest last.
   */
  public static final class ActivityPageRecord extends PageRecord {

    public final boolean isContainer;
    @NonNull public final ArrayList<PageRecord> subPages = new ArrayList<>();
    /**
     * The last sub page of an entered container after it exited; it stays the current page until a
     * later enter or exit releases it.
     */
    public PageRecord preExitSubPage;

    public ActivityPageRecord(
        @NonNull LifecycleState state, @NonNull Page page, boolean isContainer) {
      super(state, page);
      this.isContainer = isContainer;
    }

    /**
     * E.g. subPages [A, B] gives B; an empty non-container gives this; an empty container gives
     * preExitSubPage, possibly null.
     */
    @Nullable
    public final PageRecord currentPageRecord() {
      return subPages.isEmpty()
          ? (isContainer ? preExitSubPage : this)
          : subPages.get(subPages.size() - 1);
    }

    @Nullable
    public final PageRecord enterSubPage(@NonNull LifecycleState state, @NonNull Page page) {
      for (PageRecord pageRecord : subPages) {
        if (pageRecord.page.isSamePage(page)) {
          if (pageRecord.state == LifecycleState.CONTAINER_ENTER) {
            pageRecord.update(state, page);
            return pageRecord;
          }
          return null;
        }
      }
      PageRecord enterPageRecord = new PageRecord(state, page);
      subPages.add(enterPageRecord);
      return enterPageRecord;
    }

    @Nullable
    public final PageRecord exitSubPage(@NonNull LifecycleState state, @NonNull Page page) {
      // A held page is released when the activity record is not entered or when something else has
      // become current. While it is still current in an entered activity, the list search below
      // runs instead.
      if (preExitSubPage != null
          && page.isSamePage(preExitSubPage.page)
          && (!this.state.isEntered() || preExitSubPage != currentPageRecord())) {
        PageRecord pageRecord = preExitSubPage;
        preExitSubPage = null;
        return pageRecord;
      }

      // Size is taken before removal, so 1 means this exit empties the stack; e.g. an entered
      // container whose only sub page S exits turns S into preExitSubPage, and S remains current.
      final int size = subPages.size();
      for (Iterator<PageRecord> iterator = subPages.iterator(); iterator.hasNext(); ) {
        PageRecord pageRecord = iterator.next();
        if (pageRecord.page.isSamePage(page)) {
          iterator.remove();
          pageRecord.update(state, page);

          if (isContainer && size == 1) {
            if (this.state.isEntered()) {
              preExitSubPage = pageRecord;
            }
          }
          return pageRecord;
        }
      }

      // Null when the page is neither held nor stacked, so callers dispatch nothing for it.
      return null;
    }

    @Override
    public final String toString() {
      return "ActivityPageRecord{"
          + "pageRecord="
          + super.toString()
          + ", isContainer="
          + isContainer
          + ", preExitSubPage="
          + preExitSubPage
          + ", subPages="
          + subPages
          + '}';
    }
  }
}
