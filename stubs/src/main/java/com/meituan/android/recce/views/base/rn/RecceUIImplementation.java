/*
 * Shadow nodes live in mNodes keyed by tag: registerRootView and createShadowNode add them,
 * removeRootView and manageChildren drop removed subtrees, and each change to a parent's children
 * is sent as one enqueueManageChildren call to the queue built over a
 * RecceNativeViewHierarchyManager. Host resume and pause start and stop the queue's frame
 * callback, while onHostDestroy, updateNodeSize and updateRootView do nothing here.
 */
package com.meituan.android.recce.views.base.rn;

import android.util.SparseArray;
import android.view.View;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.events.RecceEventDispatcher;
import com.meituan.android.recce.views.base.rn.message.RecceUIBlock;
import com.meituan.android.recce.views.base.rn.message.RecceUIViewOperationQueue;
import com.meituan.android.recce.views.base.rn.registry.RecceViewManagerRegistry;
import com.meituan.android.recce.views.base.rn.shadow.RecceShadowNode;
import com.meituan.android.recce.views.base.rn.uimanager.ViewAtIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the UI implementation of Recce's renderer (its Yoga layout is not rebuilt): keeps
 * the shadow tree by tag and hands view creation, child changes, UI blocks and extra data on to
 * the project's operation queue; it computes no layout, so sizes and root specs are not applied.
 */
public class RecceUIImplementation {
    public interface LayoutUpdateListener {
        void onLayoutUpdated(RecceShadowNode root);
    }

    private final RecceContext mContext;
    private final RecceViewManagerRegistry mViewManagers;
    private final RecceUIViewOperationQueue mOperationsQueue;
    private final SparseArray<RecceShadowNode> mNodes = new SparseArray<>();

    public RecceUIImplementation(RecceContext context, RecceViewManagerRegistry viewManagers,
            RecceEventDispatcher eventDispatcher, int minTimeLeftInFrameForNonBatchedOperationMs) {
        mContext = context;
        mViewManagers = viewManagers;
        mOperationsQueue = new RecceUIViewOperationQueue(context,
                new RecceNativeViewHierarchyManager(viewManagers), minTimeLeftInFrameForNonBatchedOperationMs);
    }

    public RecceUIViewOperationQueue getOperationsQueue() {
        return mOperationsQueue;
    }

    public RecceUIViewOperationQueue getUIViewOperationQueue() {
        return mOperationsQueue;
    }

    public RecceShadowNode resolveShadowNode(int tag) {
        return mNodes.get(tag);
    }

    public <T extends View> void registerRootView(T rootView, int tag, RecceContext context) {
        mNodes.put(tag, new RecceShadowNode(tag, "RootView", context));
        mOperationsQueue.addRootView(tag, rootView);
    }

    public void removeRootView(int rootViewTag) {
        removeShadowNode(mNodes.get(rootViewTag));
        mOperationsQueue.enqueueRemoveRootView(rootViewTag);
    }

    private void removeShadowNode(RecceShadowNode node) {
        if (node == null) {
            return;
        }
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            removeShadowNode(node.getChildAt(i));
        }
        mNodes.remove(node.getReactTag());
    }

    public RecceShadowNode createShadowNode(int tag, String className, int viewManagerIndex, int rootTag) {
        // the manager must exist: an unknown name fails here as the renderer would
        mViewManagers.getByIdx(viewManagerIndex);
        RecceShadowNode node = new RecceShadowNode(tag, className, mContext);
        mNodes.put(tag, node);
        return node;
    }

    public void setChildren(int viewTag, int[] childrenTags) {
        RecceShadowNode parent = mNodes.get(viewTag);
        ViewAtIndex[] viewsToAdd = new ViewAtIndex[childrenTags.length];
        for (int i = 0; i < childrenTags.length; i++) {
            parent.addChildAt(mNodes.get(childrenTags[i]), i);
            viewsToAdd[i] = new ViewAtIndex(childrenTags[i], i);
        }
        mOperationsQueue.enqueueManageChildren(viewTag, null, viewsToAdd, null);
    }

    /**
     * Moved children are taken out and put back at their new index; removed ones are taken out and
     * deleted with their subtree; added ones go in at their index, in index order.
     */
    public void manageChildren(int viewTag, int[] moveFrom, int[] moveTo, int[] addChildTags,
            int[] addAtIndices, int[] removeFrom) {
        RecceShadowNode parent = mNodes.get(viewTag);
        int moveCount = moveFrom == null ? 0 : moveFrom.length;
        int removeCount = removeFrom == null ? 0 : removeFrom.length;
        int addCount = addChildTags == null ? 0 : addChildTags.length;
        int[] indicesToRemove = new int[moveCount + removeCount];
        int[] tagsToDelete = new int[removeCount];
        List<ViewAtIndex> viewsToAdd = new ArrayList<>();
        RecceShadowNode[] removed = new RecceShadowNode[moveCount + removeCount];
        for (int i = 0; i < moveCount; i++) {
            indicesToRemove[i] = moveFrom[i];
            removed[i] = parent.getChildAt(moveFrom[i]);
            viewsToAdd.add(new ViewAtIndex(removed[i].getReactTag(), moveTo[i]));
        }
        for (int i = 0; i < removeCount; i++) {
            indicesToRemove[moveCount + i] = removeFrom[i];
            removed[moveCount + i] = parent.getChildAt(removeFrom[i]);
            tagsToDelete[i] = removed[moveCount + i].getReactTag();
        }
        for (int i = 0; i < addCount; i++) {
            viewsToAdd.add(new ViewAtIndex(addChildTags[i], addAtIndices[i]));
        }
        for (RecceShadowNode node : removed) {
            parent.removeChildAt(parent.indexOf(node));
        }
        for (int i = 0; i < removeCount; i++) {
            removeShadowNode(removed[moveCount + i]);
        }
        ViewAtIndex[] adds = viewsToAdd.toArray(new ViewAtIndex[0]);
        Arrays.sort(adds, (a, b) -> a.mIndex - b.mIndex);
        for (ViewAtIndex add : adds) {
            parent.addChildAt(mNodes.get(add.mTag), add.mIndex);
        }
        // Indices are sorted ascending before they are queued, and moved children appear both here
        // and among the adds.
        Arrays.sort(indicesToRemove);
        mOperationsQueue.enqueueManageChildren(viewTag, indicesToRemove, adds, tagsToDelete);
    }

    public void setViewLocalData(int tag, Object data) {
        mOperationsQueue.enqueueUpdateExtraData(tag, data);
    }

    public void updateNodeSize(int tag, int newWidth, int newHeight) {
    }

    public void updateRootView(int tag, int widthMeasureSpec, int heightMeasureSpec) {
    }

    public void addUIBlock(RecceUIBlock block) {
        mOperationsQueue.enqueueUIBlock(block);
    }

    public void prependUIBlock(RecceUIBlock block) {
        mOperationsQueue.prependUIBlock(block);
    }

    public void dispatchViewUpdates() {
        mOperationsQueue.dispatchViewUpdates();
    }

    public void onHostResume() {
        mOperationsQueue.resumeFrameCallback();
    }

    public void onHostPause() {
        mOperationsQueue.pauseFrameCallback();
    }

    public void onHostDestroy() {
    }
}
