/*
 * Queues view operations produced from shadow-node layout and replays them on the UI thread
 * against a RecceNativeViewHierarchyManager. Most operations go into an unlocked batched list.
 * View creation goes into a lock-guarded non-batched deque that a per-frame callback can drain
 * early while enough frame time remains. dispatchViewUpdates snapshots the pending collections
 * into one runnable that runs commands, then creates, then batched operations. That runnable is
 * flushed either by the frame callback while it is resumed or by a posted UI-thread task
 * otherwise, and an unrecoverable failure sets a flag that stops all further flushing.
 */
package com.meituan.android.recce.views.base.rn.message;

import android.support.annotation.GuardedBy;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.exception.JSApplicationIllegalArgumentException;
import com.meituan.android.recce.exception.RetryableMountingLayerException;
import com.meituan.android.recce.exception.UIViewOperationQueueException;
import com.meituan.android.recce.utils.ThreadUtils;
import com.meituan.android.recce.views.annotation.Benchmark;
import com.meituan.android.recce.views.base.rn.RecceGuardedFrameCallback;
import com.meituan.android.recce.views.base.rn.RecceGuardedRunnable;
import com.meituan.android.recce.views.base.rn.RecceNativeViewHierarchyManager;
import com.meituan.android.recce.views.base.rn.RecceUIImplementation;
import com.meituan.android.recce.views.base.rn.core.RecceChoreographer;
import com.meituan.android.recce.views.base.rn.shadow.RecceShadowNode;
import com.meituan.android.recce.views.base.rn.uimanager.ViewAtIndex;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Class responsible for queueing and scheduling operations on the UI thread. This class can
 * translate and forward view operations to {@link RecceNativeViewHierarchyManager} and execute them
 * at the right time. For that, it maintains several queues and runnables.
 */
public class RecceUIViewOperationQueue {

    /**
     * Unit of deferred work: each implementation captures its arguments when enqueued and applies
     * them to the hierarchy manager only when executed.
     */
    public interface UIOperation {
        void execute();
    }

    /**
     * Hands an extra-data object to the hierarchy manager for the view identified by mTag, in
     * batch order.
     */
    private final class UpdateViewExtraData extends ViewOperation {

        private final Object mExtraData;

        public UpdateViewExtraData(int tag, Object extraData) {
            super(tag);
            mExtraData = extraData;
        }

        @Override
        public void execute() {
            mNativeViewHierarchyManager.updateViewExtraData(mTag, mExtraData);
        }
    }

    /**
     * Wraps a caller-supplied block so it runs in queue order with direct access to the hierarchy
     * manager.
     */
    private class UIBlockOperation implements UIOperation {

        private final RecceUIBlock mBlock;

        public UIBlockOperation(RecceUIBlock block) {
            mBlock = block;
        }

        @Override
        public void execute() {
            mBlock.execute(mNativeViewHierarchyManager);
        }
    }

    /**
     * Calls the listener for a shadow node when its turn in the batch comes, which is after every
     * operation queued before it in the same batch.
     */
    private final class LayoutUpdateFinishedOperation implements UIOperation {

        private final RecceShadowNode mNode;
        private final RecceUIImplementation.LayoutUpdateListener mListener;

        private LayoutUpdateFinishedOperation(
                RecceShadowNode node, RecceUIImplementation.LayoutUpdateListener listener) {
            mNode = node;
            mListener = listener;
        }

        @Override
        public void execute() {
            mListener.onLayoutUpdated(mNode);
        }
    }

    /**
     * Carries a view's computed position and size; execute passes the parent tag, view tag and
     * frame to the manager.
     */
    private final class UpdateLayoutOperation extends ViewOperation {

        private final int mRootTag;
        private final int mParentTag;
        private final int mX;
        private final int mY;
        private final int mWidth;
        private final int mHeight;

        public UpdateLayoutOperation(
                int rootTag, int parentTag, int tag, int x, int y, int width, int height) {
            super(tag);
            mRootTag = rootTag;
            mParentTag = parentTag;
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
        }

        @Override
        public void execute() {
            mNativeViewHierarchyManager.updateLayout(mParentTag, mTag, mX, mY, mWidth, mHeight);
        }
    }

    /**
     * Creates views in one call, passing the tag array and view-manager index array to the manager
     * as given; it is queued on the non-batched deque so it can run ahead of a batch.
     */
    private final class CreateViewsOperation implements UIOperation {

        private final RecceContext mThemedContext;
        private final int[] mTagList;
        private final int[] mViewManagerIdxList;

        public CreateViewsOperation(RecceContext context, int[] tagList, int[] viewManagerIdxList) {
            mThemedContext = context;
            mTagList = tagList;
            mViewManagerIdxList = viewManagerIdxList;
        }

        @Override
        public void execute() {
            mNativeViewHierarchyManager.createViews(mThemedContext, mTagList, mViewManagerIdxList);
        }
    }

    /**
     * Any of the three arrays may be null and is passed through to the manager unchanged for the
     * view mTag.
     */
    private final class ManageChildrenOperation extends ViewOperation {

        @Nullable
        private final int[] mIndicesToRemove;
        @Nullable
        private final ViewAtIndex[] mViewsToAdd;
        @Nullable
        private final int[] mTagsToDelete;

        public ManageChildrenOperation(
                int viewTag,
                @Nullable int[] indicesToRemove,
                @Nullable ViewAtIndex[] viewsToAdd,
                @Nullable int[] tagsToDelete) {
            super(viewTag);
            mIndicesToRemove = indicesToRemove;
            mViewsToAdd = viewsToAdd;
            mTagsToDelete = tagsToDelete;
        }

        @Override
        public void execute() {
            mNativeViewHierarchyManager.manageChildren(mTag, mIndicesToRemove, mViewsToAdd, mTagsToDelete);
        }
    }

    private final class RemoveRootViewOperation extends ViewOperation {

        public RemoveRootViewOperation(int tag) {
            super(tag);
        }

        @Override
        public void execute() {
            mNativeViewHierarchyManager.removeRootView(mTag);
        }
    }

    /**
     * Command operations that may throw RetryableMountingLayerException; dispatchViewUpdates uses
     * the retry count to allow at most one extra attempt.
     */
    private interface DispatchCommandViewOperation {
        void executeWithExceptions();
        int getRetries();
        void incrementRetries();
    }

    /**
     * Base for operations that target a single view tag.
     */
    private abstract class ViewOperation implements UIOperation {

        public int mTag;

        public ViewOperation(int tag) {
            mTag = tag;
        }
    }

    /** A simple callback to schedule ui thread tasks once per frame. */
    private class DispatchUIFrameCallback extends RecceGuardedFrameCallback {

        // Frame budget in milliseconds
        private static final int FRAME_TIME_MS = 16;

        /**
         * Minimum remaining frame milliseconds required before another non-batched operation is
         * started; the queue constructor has already turned -1 into the default.
         */
        private final int mMinTimeLeftInFrameForNonBatchedOperationMs;

        private DispatchUIFrameCallback(
                RecceContext reactContext, int minTimeLeftInFrameForNonBatchedOperationMs) {
            super(reactContext);
            mMinTimeLeftInFrameForNonBatchedOperationMs = minTimeLeftInFrameForNonBatchedOperationMs;
        }

        /**
         * Each frame it drains non-batched operations within the time budget, flushes pending
         * dispatch runnables, then reposts itself so it runs every frame until removed. In the
         * illegal UI state it returns without reposting, which ends the loop.
         */
        @Override
        public void doFrameGuarded(long frameTimeNanos) {
            if (mIsInIllegalUIState) {
                return;
            }

            dispatchPendingNonBatchedOperations(frameTimeNanos);
            flushPendingBatches();
            RecceChoreographer.getInstance()
                    .postFrameCallback(RecceChoreographer.CallbackType.DISPATCH_UI, this);
        }

        /**
         * Takes one operation at a time under the lock and runs it outside the lock, stopping when
         * the deque is empty or too little frame time is left. For example, 9 ms after frame
         * start, 16 - 9 = 7 ms remain, which is below the default of 8, so the loop returns and
         * the rest waits for a later frame or a dispatch.
         */
        private void dispatchPendingNonBatchedOperations(long nanoTimeFrameStart) {
            while (true) {
                // Despite its name this value is in milliseconds: elapsed nanoseconds are divided
                // by 1,000,000 before being subtracted from the 16 ms budget.
                long nanoTimeLeftInFrame =
                        FRAME_TIME_MS

                                - ((System.nanoTime() - nanoTimeFrameStart) / 1000000);
                if (nanoTimeLeftInFrame < mMinTimeLeftInFrameForNonBatchedOperationMs) {
                    return;
                }

                UIOperation nextOperation;
                synchronized (mNonBatchedOperationsLock) {
                    if (mNonBatchedOperations.isEmpty()) {
                        return;
                    }
                    // Removing the operation before running it means each create runs once, either
                    // here or in a dispatch runnable, never both.
                    nextOperation = mNonBatchedOperations.pollFirst();
                }

                try {
                    nextOperation.execute();
                } catch (Exception e) {
                    // Illegal argument errors are reported to the context; anything else flags
                    // the illegal UI state and is rethrown.
                    if (mRecceContext != null
                            && e instanceof JSApplicationIllegalArgumentException) {
                        mRecceContext.handleException(e);
                    } else {
                        mIsInIllegalUIState = true;
                        throw new UIViewOperationQueueException(e);
                    }
                }
            }
        }
    }

    /**
     * Used when the constructor receives -1; at 8 ms, non-batched work only starts during the
     * first half of a 16 ms frame.
     */
    public static final int DEFAULT_MIN_TIME_LEFT_IN_FRAME_FOR_NONBATCHED_OPERATION_MS = 8;

    private final RecceNativeViewHierarchyManager mNativeViewHierarchyManager;
    private final RecceContext mRecceContext;
    public static Runnable dispatchViewUpdatesFinishEventListener = null;
    private final DispatchUIFrameCallback mDispatchUIFrameCallback;
    private final Object mDispatchRunnablesLock = new Object();
    private final Object mNonBatchedOperationsLock = new Object();

    /**
     * Entries are added back here after a first retryable failure, so they run again with the next
     * dispatch.
     */
    private ArrayList<DispatchCommandViewOperation> mViewCommandOperations = new ArrayList<>();

    /**
     * Batched operations, appended without a lock, unlike the two collections below;
     * dispatchViewUpdates replaces the list rather than clearing it so its runnable keeps the
     * captured list.
     */
    private ArrayList<UIOperation> mOperations = new ArrayList<>();
    @GuardedBy("mDispatchRunnablesLock")
    private ArrayList<Runnable> mDispatchUIRunnables = new ArrayList<>();
    @GuardedBy("mNonBatchedOperationsLock")
    private ArrayDeque<UIOperation> mNonBatchedOperations = new ArrayDeque<>();

    /**
     * True while the frame callback is posted; dispatchViewUpdates then skips posting its own
     * UI-thread flush because the next frame flushes anyway.
     */
    private boolean mIsDispatchUIFrameCallbackEnqueued = false;
    /**
     * Set when an operation fails with anything other than JSApplicationIllegalArgumentException,
     * or with no context. Nothing here clears it, and while it is set neither the frame callback
     * nor flushPendingBatches does any work.
     */
    private boolean mIsInIllegalUIState = false;

    public RecceUIViewOperationQueue(
            RecceContext reactCtx, RecceNativeViewHierarchyManager nativeViewHierarchyManager, int minTimeLeftInFrameForNonBatchedOperationMs) {

        mNativeViewHierarchyManager = nativeViewHierarchyManager;
        // Only -1 selects the default threshold; any other value is used as given, so 0 lets
        // non-batched work start until the 16 ms budget is fully spent.
        mDispatchUIFrameCallback = new DispatchUIFrameCallback(
                reactCtx, minTimeLeftInFrameForNonBatchedOperationMs == -1 ? DEFAULT_MIN_TIME_LEFT_IN_FRAME_FOR_NONBATCHED_OPERATION_MS : minTimeLeftInFrameForNonBatchedOperationMs);
        mRecceContext = reactCtx;
    }

    /**
     * Goes straight to the manager instead of the queue, so the root is registered on the calling
     * thread before any queued operation targets it.
     */
    public void addRootView(int tag, View view) {
        mNativeViewHierarchyManager.addRootView(tag, view);
    }

    /**
     * Pending non-batched creates are not counted, so this can return true while creates are still
     * waiting.
     */
    public boolean isEmpty() {
        return mOperations.isEmpty() && mViewCommandOperations.isEmpty();
    }

    public void enqueueLayoutUpdateFinished(
            RecceShadowNode node, RecceUIImplementation.LayoutUpdateListener listener) {
        mOperations.add(new LayoutUpdateFinishedOperation(node, listener));
    }

    public void enqueueUpdateExtraData(int reactTag, Object extraData) {
        mOperations.add(new UpdateViewExtraData(reactTag, extraData));
    }

    public void enqueueUpdateLayout(
            int rootViewTag, int parentTag, int reactTag, int x, int y, int width, int height) {
        mOperations.add(new UpdateLayoutOperation(rootViewTag, parentTag, reactTag, x, y, width, height));
    }

    public void enqueueManageChildren(
            int viewTag,
            @Nullable int[] indicesToRemove,
            @Nullable ViewAtIndex[] viewsToAdd,
            @Nullable int[] tagsToDelete) {
        mOperations.add(
                new RecceUIViewOperationQueue.ManageChildrenOperation(viewTag, indicesToRemove, viewsToAdd, tagsToDelete));
    }

    public void enqueueRemoveRootView(int rootViewTag) {
        mOperations.add(new RecceUIViewOperationQueue.RemoveRootViewOperation(rootViewTag));
    }

    public void enqueueUIBlock(RecceUIBlock block) {
        mOperations.add(new RecceUIViewOperationQueue.UIBlockOperation(block));
    }

    public void prependUIBlock(RecceUIBlock block) {
        // Inserting at index 0 makes the block run before every batched operation already queued
        // for the current dispatch.
        mOperations.add(0, new RecceUIViewOperationQueue.UIBlockOperation(block));
    }

    public void enqueueCreateViews(RecceContext reactContext, int[] tagList, int[] viewManagerIdxList) {
        // Creates use the locked deque because the frame callback on the UI thread also takes
        // operations from it.
        synchronized (mNonBatchedOperationsLock) {
            mNonBatchedOperations.addLast(
                    new RecceUIViewOperationQueue.CreateViewsOperation(reactContext, tagList, viewManagerIdxList));
        }
    }

    /**
     * Takes the whole runnable list under the lock and runs it after releasing the lock, so new
     * dispatches can add to a fresh list meanwhile; runnables run in the order they were
     * dispatched.
     */
    private void flushPendingBatches() {
        if (mIsInIllegalUIState) {
            return;
        }
        ArrayList<Runnable> runnables;
        synchronized (mDispatchRunnablesLock) {
            if (mDispatchUIRunnables.isEmpty()) {
                return;
            }
            runnables = mDispatchUIRunnables;
            mDispatchUIRunnables = new ArrayList<>();
        }
        for (Runnable r : runnables) {
            r.run();
        }
    }

    /**
     * Dispatch view updates from the shadow view hierarchy to the native view hierarchy.
     */
    @Benchmark(tagName = "Recce.Java.dispatchViewUpdates")
    public void dispatchViewUpdates() {

        // Store the current operation queues to dispatch and create new queues to receive new
        // operations.

        final ArrayList<DispatchCommandViewOperation> viewCommandOperations =
                mViewCommandOperations.isEmpty() ? null : mViewCommandOperations;

        // A null snapshot means nothing to run, and the live list is replaced only when it had
        // entries, so empty dispatches allocate nothing.
        if (viewCommandOperations != null) {
            mViewCommandOperations = new ArrayList<>();
        }

        final ArrayList<UIOperation> batchedOperations =
                mOperations.isEmpty() ? null : mOperations;

        if (batchedOperations != null) {

            mOperations = new ArrayList<>();
        }

        ArrayDeque<UIOperation> nonBatchedOperations;

        // The swap is locked because the frame callback may be polling the same deque; anything it
        // already polled has run and is not part of this snapshot.
        synchronized (mNonBatchedOperationsLock) {
            nonBatchedOperations = mNonBatchedOperations.isEmpty() ? null : mNonBatchedOperations;
            if (nonBatchedOperations != null) {
                mNonBatchedOperations = new ArrayDeque<>();
            }
        }

        Runnable runnable =
                new Runnable() {
                    @Override
                    public void run() {
                        // Order inside the runnable: view commands first, then creates, then
                        // batched operations, so views created in this dispatch exist before
                        // layout and child operations reach them.
                        try {
                            if (viewCommandOperations != null) {
                                for (DispatchCommandViewOperation viewOperation : viewCommandOperations) {

                                    try {
                                        viewOperation.executeWithExceptions();
                                    } catch (RetryableMountingLayerException e) {
                                        // A command that fails with a retryable error is re-queued
                                        // once into the live list for the next dispatch. A second
                                        // retryable failure, or any other throwable, is not
                                        // re-queued, and the loop moves on to the next command.
                                        if (viewOperation.getRetries() == 0) {
                                            viewOperation.incrementRetries();
                                            mViewCommandOperations.add(viewOperation);
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            }

                            executeNonBatchedOperations(nonBatchedOperations);
                            if (batchedOperations != null) {
                                for (UIOperation op : batchedOperations) {
                                    if (op != null) {
                                        op.execute();
                                    }
                                }
                            }
                            // Runs once, after every operation in this runnable has executed.
                            mNativeViewHierarchyManager.clearLayoutAnimation();
                        } catch (Exception e) {
                            // Same policy as the frame callback. Illegal-argument errors go to the
                            // context, and the rest of this runnable's operations are skipped
                            // because the try surrounds all loops; other errors set the illegal
                            // state and are rethrown.
                            if (mRecceContext != null && e instanceof JSApplicationIllegalArgumentException) {
                                mRecceContext.handleException(e);
                            } else {
                                mIsInIllegalUIState = true;
                                throw new UIViewOperationQueueException(e);
                            }
                        }
                    }
                };

        synchronized (mDispatchRunnablesLock) {
            mDispatchUIRunnables.add(runnable);
        }
        // Only schedule flush of pending batches if we don't have a
        // listener attached (via Choreographer.FrameCallback) to flush pending batches per frame.
        if (!mIsDispatchUIFrameCallbackEnqueued) {
            ThreadUtils.runOnUiThread(
                    new RecceGuardedRunnable(mRecceContext) {
                        @Override
                        public void runGuarded() {
                            flushPendingBatches();
                        }
                    });
        }
    }

    /**
     * Execute the given non-batched UI operations in order.
     */
    @Benchmark(tagName = "Recce.Java.createView")
    public void executeNonBatchedOperations(ArrayDeque<UIOperation> nonBatchedOperations) {
        // A null deque stands for an empty snapshot, and null entries inside it are skipped.
        if (nonBatchedOperations != null) {
            for (UIOperation op : nonBatchedOperations) {
                if (op != null) {
                    op.execute();
                }
            }
        }
    }

    /** Resume the attached {@link DispatchUIFrameCallback}. */
    public void resumeFrameCallback() {
        // The flag is set before posting, so every later dispatch relies on the frame callback
        // instead of posting its own flush.
        mIsDispatchUIFrameCallbackEnqueued = true;
        RecceChoreographer.getInstance()
                .postFrameCallback(RecceChoreographer.CallbackType.DISPATCH_UI, mDispatchUIFrameCallback);
    }

    /** Pause the attached {@link DispatchUIFrameCallback}. */
    public void pauseFrameCallback() {
        // Clearing the flag and flushing right away makes runnables added while the callback was
        // active run now, since they got no posted flush of their own.
        mIsDispatchUIFrameCallbackEnqueued = false;
        RecceChoreographer.getInstance()
                .removeFrameCallback(RecceChoreographer.CallbackType.DISPATCH_UI, mDispatchUIFrameCallback);
        flushPendingBatches();
    }

    /**
     * Gets the native view hierarchy manager which is used to execute view operations as they are
     * dispatched from the UI event queues.
     *
     * @return the {@link RecceNativeViewHierarchyManager} configured for this manager.
     */
    public RecceNativeViewHierarchyManager getNativeViewHierarchyManager() {
        return mNativeViewHierarchyManager;
    }
}
