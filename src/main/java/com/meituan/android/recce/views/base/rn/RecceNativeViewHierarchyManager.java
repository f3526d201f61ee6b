/*
 * Keeps the native Android view tree for integer view tags in three sparse maps: tag to view, tag
 * to view manager, and which tags are roots. Views are registered through addRootView or
 * createView/createViews. manageChildren then attaches and detaches children, updateLayout
 * measures and positions them, and dropView/removeRootView unregister them recursively. Each
 * registered view's id is set to its tag, and later lookups use getId() to find a view's manager
 * and map entries. The public methods are synchronized, and most of them also assert they run on
 * the UI thread.
 */
package com.meituan.android.recce.views.base.rn;

import android.graphics.RectF;
import android.util.SparseArray;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.utils.UiThreadUtil;
import com.meituan.android.recce.views.annotation.Benchmark;
import com.meituan.android.recce.views.base.rn.registry.RecceViewManagerRegistry;
import com.meituan.android.recce.views.base.rn.root.IRecceRootView;
import com.meituan.android.recce.views.base.rn.uimanager.IViewManagerWithChildren;
import com.meituan.android.recce.views.base.rn.uimanager.ViewAtIndex;
import com.meituan.android.recce.views.base.rn.viewmanager.AbstractRecceViewGroupManager;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceRootViewManager;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Manages the native view hierarchy: creates views, keeps the tag-to-view and tag-to-manager
 * maps, and applies child changes and layout.
 */
@NotThreadSafe
public class RecceNativeViewHierarchyManager {
  protected static final String TAG = "NVHierarchyManager";

  /**
   * Kept in step with mTagsToViewManagers: every tag registered by the methods below gets an entry
   * in both maps, and dropView removes both.
   */
  private final SparseArray<View> mTagsToViews;
  private final SparseArray<RecceViewManager> mTagsToViewManagers;
  /**
   * Root tags map to mRootViewManager. dropView does not call onDropViewInstance on them.
   */
  private final SparseBooleanArray mRootTags;
  private final RectF mBoundingBox;
  private final RecceViewManagerRegistry mViewManagers;
  private final RecceRootViewManager mRootViewManager;
  /**
   * Created lazily by getPendingDeletionsForTag. Each parent tag maps to the child ids that
   * manageChildren should treat as already gone when it works out insert positions.
   */
  private HashMap<Integer, Set<Integer>> mPendingDeletionsForTag;

  public RecceNativeViewHierarchyManager(RecceViewManagerRegistry viewManagers) {
    this(viewManagers, new RecceRootViewManager());
  }

  public RecceNativeViewHierarchyManager(
          RecceViewManagerRegistry viewManagers,
          RecceRootViewManager rootViewManager) {
    mBoundingBox = new RectF();
    mViewManagers = viewManagers;
    mTagsToViews = new SparseArray<>();
    mTagsToViewManagers = new SparseArray<>();
    mRootTags = new SparseBooleanArray();

    mRootViewManager = rootViewManager;
  }

  public void clearLayoutAnimation() {}

  /**
   * 添加rootView的实际逻辑方法
   */
  protected final synchronized void addRootViewGroup(int tag, View view) {
    // Clears any id already on the view before registering it. The id is then set to the tag,
    // which dropView and the lookups rely on.
    if (view.getId() != View.NO_ID) {
      view.setId(-1);
    }
    mTagsToViews.put(tag, view);
    mTagsToViewManagers.put(tag, mRootViewManager);
    mRootTags.put(tag, true);
    view.setId(tag);
  }

  public synchronized void addRootView(int tag, View view){
    addRootViewGroup(tag, view);
  }

  /**
   * Converts a size to edges. For example, x=10, y=20, width=100, height=50 gives left 10, top 20,
   * right 110 and bottom 70.
   */
  protected void updateLayout(View viewToUpdate, int x, int y, int width, int height) {
    viewToUpdate.layout(x, y, x + width, y + height);
  }

  public synchronized void createView(RecceContext recceContext, int tag, int type){
    UiThreadUtil.assertOnUiThread();
    // type is a position in the manager registry, looked up with getByIdx. The manager it returns
    // both creates the view and is recorded for later calls on this tag.
    RecceViewManager recceViewManager = mViewManagers.getByIdx(type);
    View view = recceViewManager.createView(recceContext);
    mTagsToViews.put(tag, view);
    mTagsToViewManagers.put(tag, recceViewManager);
    view.setId(tag);
  }

  public synchronized void createViews(RecceContext recceContext, int[] tag, int[] type){
    UiThreadUtil.assertOnUiThread();
    // Only pairs present in both arrays are used. With 3 tags and 2 types, the third tag is
    // ignored.
    int arrayLength = Math.min(tag.length, type.length);
    for (int i = 0; i < arrayLength; i ++){
      // tag 0 marks an empty slot
      if (tag[i] != 0){
        int typeIdx = type[i];
        RecceViewManager recceViewManager = mViewManagers.getByIdx(typeIdx);
        View view = recceViewManager.createView(recceContext);
        mTagsToViews.put(tag[i], view);
        mTagsToViewManagers.put(tag[i], recceViewManager);
        view.setId(tag[i]);
      }
    }
  }


  /**
   * Works in a fixed order: notify the manager, drop the registered children, remove all children
   * from the group, then unregister the view. The view's own map entries are removed last, so its
   * manager can still be found while the children are handled.
   */
  protected synchronized void dropView(View view) {
    UiThreadUtil.assertOnUiThread();
    if (view == null) {
      return;
    }

    // Skip views that were already dropped.
    if (mTagsToViewManagers.get(view.getId()) == null) {
      return;
    }

    // Let this view's manager know that it was dropped (root views are skipped).
    if (!mRootTags.get(view.getId())) {
      RecceViewManager viewManager = resolveViewManager(view.getId());
      if (viewManager != null) {
        viewManager.onDropViewInstance(view);
      }
    }

    RecceViewManager viewManager = mTagsToViewManagers.get(view.getId());

    // Recursively drop children
    if (view instanceof ViewGroup && viewManager instanceof AbstractRecceViewGroupManager) {
      ViewGroup viewGroup = (ViewGroup) view;
      AbstractRecceViewGroupManager viewGroupManager = (AbstractRecceViewGroupManager) viewManager;
      for (int i = viewGroupManager.getChildCount(viewGroup) - 1; i >= 0; i--) {
        View child = viewGroupManager.getChildAt(viewGroup, i);
        if (child != null) {
          // Only children that are still registered are dropped recursively. Unregistered children
          // are detached by removeAllViews but left in the maps.
          if (mTagsToViews.get(child.getId()) != null) {
            dropView(child);
          }
        }
      }
      viewGroupManager.removeAllViews(viewGroup);
    }

    mTagsToViews.remove(view.getId());
    mTagsToViewManagers.remove(view.getId());
  }

  /**
   * Returns the live set stored in the map, creating an empty one on first use. Anything added to
   * it is visible to later manageChildren calls for the same tag.
   */
  protected Set<Integer> getPendingDeletionsForTag(int tag) {
    if (mPendingDeletionsForTag == null) {
      mPendingDeletionsForTag = new HashMap<>();
    }
    if (!mPendingDeletionsForTag.containsKey(tag)) {
      mPendingDeletionsForTag.put(tag, new HashSet<Integer>());
    }
    return mPendingDeletionsForTag.get(tag);
  }

  /**
   * Removes, deletes and adds children of the view with the given tag.
   * @param tag the view whose children change
   * @param indicesToRemove indices of views to remove
   * @param viewsToAdd pairs of tags and indices to add
   * @param tagsToDelete  tags of views to remove and delete
   */
  @Benchmark(tagName = "Recce.Java.manageChildrenView")
  public synchronized void manageChildren(
          int tag, @Nullable int[] indicesToRemove,
          @Nullable ViewAtIndex[] viewsToAdd,
          @Nullable int[] tagsToDelete){
    // Applies changes in this order: remove by index, drop the deleted tags, then add new views.
    // The add indices are therefore read against the children left after the removals.
    UiThreadUtil.assertOnUiThread();
    Set<Integer> tagsDeleted = getPendingDeletionsForTag(tag);
    ViewGroup viewToManage = (ViewGroup) mTagsToViews.get(tag);
    AbstractRecceViewGroupManager recceViewGroupManager = (AbstractRecceViewGroupManager)resolveViewManager(tag);
    if (viewToManage == null) return;
    // 从后往前按index移除子view，负数index跳过
    if (indicesToRemove != null) {
      // Walking from the end means removing a higher index does not shift the lower indices still
      // to be handled, provided indicesToRemove is ascending.
      for (int i = indicesToRemove.length - 1; i >= 0; i--) {
        int removeAtIndex = indicesToRemove[i];
        if (removeAtIndex < 0) {
          continue;
        }
        // An index past the current child count is skipped. On a root with no children left, the
        // whole call returns here, and the deletions and additions that follow are skipped too.
        if (removeAtIndex >= recceViewGroupManager.getChildCount(viewToManage)) {
          if (mRootTags.get(tag) && recceViewGroupManager.getChildCount(viewToManage) == 0) {
            return;
          }
        } else {
          recceViewGroupManager.removeViewAt(viewToManage, removeAtIndex);
        }
      }
    }
    // Each deleted tag is dropped recursively with its registered children. A tag that is not
    // registered is skipped.
    if (tagsToDelete != null) {
      for (int i = 0; i < tagsToDelete.length; i++) {
        int tagToDelete = tagsToDelete[i];

        View view = mTagsToViews.get(tagToDelete);
        if (view != null) {
          dropView(view);
        }
      }
    }
    if (viewsToAdd != null) {
      for (int i = 0; i < viewsToAdd.length; i++) {
        ViewAtIndex viewAtIndex = viewsToAdd[i];
        // A tag that was never created, or was just dropped above, has no view, and its addition
        // is skipped.
        View viewToAdd = mTagsToViews.get(viewAtIndex.mTag);
        if (viewToAdd != null) {
          int mIndex = viewAtIndex.mIndex;
          if (!tagsDeleted.isEmpty()) {
            // If any views have been marked for deletion, adjust the index so that the added
            // view ends up correctly positioned among the children that are not pending deletion.
            int correctedIndex = 0;
            int j = 0;
            // Counts only children that are not pending deletion until mIndex of them are passed.
            // With children [5,7,9], pending {7} and mIndex 2, j stops at 3, so the view goes
            // after 9.
            for (; j < viewToManage.getChildCount() && correctedIndex != viewAtIndex.mIndex; j++) {
              if (!tagsDeleted.contains(viewToManage.getChildAt(j).getId())) {
                correctedIndex++;
              }
            }
            mIndex = j;
          }
          recceViewGroupManager.addView(viewToManage, viewToAdd, mIndex);
        }
      }
    }
    // The set is non-null here because it was fetched at the top. Removing it when empty keeps the
    // map from holding empty sets.
    if (tagsDeleted.isEmpty()) {
      mPendingDeletionsForTag.remove(tag);
    }
  }

  public synchronized void removeRootView(int rootViewTag){
    UiThreadUtil.assertOnUiThread();
    mRootTags.get(rootViewTag);
    // The tag is still marked as a root during dropView, so the root's own onDropViewInstance is
    // skipped and only its children are notified. A tag with no view gives null, and dropView
    // ignores null.
    dropView(mTagsToViews.get(rootViewTag));
    mRootTags.delete(rootViewTag);
  }

  public synchronized View resolveView(int tag){
    return mTagsToViews.get(tag);
  }

  public synchronized RecceViewManager resolveViewManager(int tag){
    return mTagsToViewManagers.get(tag);
  }

  public synchronized void updateLayout(
          int parentTag, int tag, int x, int y, int width, int height) {
    UiThreadUtil.assertOnUiThread();

    // Bail out early if the view no longer exists.
    View viewToUpdate = resolveView(tag);
    if (viewToUpdate == null) {
      return;
    }

    // Measures with EXACTLY specs, so the view is told its final size. For example, width 100
    // becomes a spec of exactly 100 px, before it is positioned.
    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    viewToUpdate.measure(widthMeasureSpec, heightMeasureSpec);
    ViewParent parent = viewToUpdate.getParent();
    // Only a parent that is a root view is asked to lay out again after the measure.
    if (parent instanceof IRecceRootView) {
      parent.requestLayout();
    }
    // Under a non-root parent, the child is positioned only if the parent's manager implements
    // IViewManagerWithChildren. A manager without that interface also leaves the child
    // unpositioned.
    if (!mRootTags.get(parentTag)){
      RecceViewManager recceViewManager = mTagsToViewManagers.get(parentTag);
      IViewManagerWithChildren viewManagerWithChildren = null;
      if (recceViewManager instanceof IViewManagerWithChildren){
        viewManagerWithChildren = (IViewManagerWithChildren) recceViewManager;
      }
      // Only lay out the child when the parent's manager does not lay out its children itself.
      if (viewManagerWithChildren != null && !viewManagerWithChildren.needsCustomLayoutForChildren()) {
        updateLayout(viewToUpdate, x, y, width, height);
      }
    } else {
      updateLayout(viewToUpdate, x, y, width, height);
    }
  }

  /**
   * 更新View的扩展字段
   */
  public synchronized void updateViewExtraData(int tag, Object extraData){
    // A missing view or manager makes this a no-op. Any failure inside updateExtraData is logged
    // and not rethrown to the caller.
    UiThreadUtil.assertOnUiThread();
    try{
      RecceViewManager viewManager = resolveViewManager(tag);
      View view = resolveView(tag);
      if (viewManager != null && view != null){
        viewManager.updateExtraData(view, extraData);
      }
    }catch (Throwable t){
      Log.e(TAG, "updateViewExtraData failed for tag " + tag, t);
    }
  }

}
