/*
 * Drives RecyclerView item animations, either through the plain fades, slides and cross-fades here
 * or, for rows whose section allows it, through a per-row NodeAnimator. The animate* callbacks
 * prepare each view and queue it in a pending list. runPendingAnimations copies each pending list
 * into a batch and starts it at the right moment. Started holders sit in the four *Animations
 * lists until a listener removes them and calls dispatchIfIdle, which reports completion once
 * isRunning finds every list empty. endAnimation and endAnimations force queued, batched and
 * running work to finish early.
 */
package com.dianping.shield.node.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dianping.shield.node.adapter.animator.AnimationType;
import com.dianping.shield.node.adapter.animator.NodeAnimator;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.meituan.msc.modules.page.embeddedwidget.EmbeddedWidgetFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShieldItemAnimator extends SimpleItemAnimator {
    /**
     * Interpolator of a fresh ValueAnimator, cached lazily by prepareForAnimation and shared by
     * every instance of this class.
     */
    public static TimeInterpolator defaultInterpolator;
    /**
     * Holders queued by animateRemove; a row whose section is animatable is queued as an
     * AnimatingViewHolder sharing the original holder's itemView.
     */
    public final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    /**
     * Holders queued by animateAdd, wrapped the same way as removals.
     */
    public final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    /**
     * Moves queued by animateMove, including those animateChange forwards when old and new holder
     * are the same.
     */
    public final ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    public final ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();
    /**
     * Each batch is a copy of a pending list made by runPendingAnimations. It stays listed until
     * its runnable has started it, so endAnimation and endAnimations can still finish holders
     * whose start is only posted.
     */
    public final ArrayList<ArrayList<RecyclerView.ViewHolder>> removalBatches = new ArrayList<>();
    public final ArrayList<ArrayList<RecyclerView.ViewHolder>> additionBatches = new ArrayList<>();
    public final ArrayList<ArrayList<MoveInfo>> moveBatches = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> changeBatches = new ArrayList<>();
    /**
     * Holders with a started animation; the matching listener removes each one when it ends and
     * then calls dispatchIfIdle.
     */
    public final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();
    /**
     * Runs the posted and delayed starts of runPendingAnimations on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns a view to rest and detaches any listener from its animator, so the view carries no
     * offset, transparency or stale callback; a null view is ignored.
     */
    public static void resetView(View view) {
        if (view == null) return;

        view.setAlpha(1.0F);
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);

        ViewPropertyAnimator animator = view.animate();
        animator.setListener(null);
        view.setTranslationZ(0.0F);
    }

    /**
     * Walks from the end because cancelling can run listeners that remove entries from this very
     * list, which would shift entries still to be visited in a forward walk.
     */
    public final void cancelAll(List<RecyclerView.ViewHolder> holders) {
        for (int index = holders.size() - 1; index >= 0; --index) {
            holders.get(index).itemView.animate().cancel();
        }
    }

    /**
     * Listeners call this after removing their own holder, so the last one to finish reports that
     * all animations are done.
     */
    public final void dispatchIfIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Clears whichever side of each change holds the holder and drops a change once neither side
     * is left; walking backwards keeps removals from skipping entries.
     */
    public final void removeChangeInfos(List<ChangeInfo> changeInfos, RecyclerView.ViewHolder holder) {
        for (int index = changeInfos.size() - 1; index >= 0; --index) {
            ChangeInfo changeInfo = changeInfos.get(index);
            if (clearChangeHolder(changeInfo, holder)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    changeInfos.remove(changeInfo);
                }
            }
        }
    }

    /**
     * Checks the new side first. When the holder is on neither side it returns false and touches
     * nothing. Otherwise it nulls that side, resets the view's alpha and translation and reports
     * it finished through z.
     */
    public final boolean clearChangeHolder(ChangeInfo changeInfo, RecyclerView.ViewHolder holder) {
        if (changeInfo.newHolder == holder) {
            changeInfo.newHolder = null;
        } else {
            if (changeInfo.oldHolder != holder) {
                return false;
            }

            changeInfo.oldHolder = null;
        }

        holder.itemView.setAlpha(1.0F);
        holder.itemView.setTranslationX(0.0F);
        holder.itemView.setTranslationY(0.0F);
        z(holder);
        return true;
    }

    /**
     * Reports one side of a change as finished.
     */
    public final void z(RecyclerView.ViewHolder holder) {
        dispatchAnimationFinished(holder);
    }

    /**
     * Follows itemView to its node, row and section and asks the section; any break in that chain,
     * including a view that is not a CellContainerView, gives false, and the plain fade is used
     * instead.
     */
    public final boolean isSectionAnimatable(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return false;
        }
        View view = holder.itemView;
        if (!(view instanceof com.dianping.shield.node.adapter.CellContainerView)) {
            return false;
        }
        CellNode2 cellNode = ((com.dianping.shield.node.adapter.CellContainerView) view).getNode();
        if (cellNode == null) {
            return false;
        }
        ShieldRow shieldRow = cellNode.row;
        if (shieldRow == null) {
            return false;
        }
        ShieldSection shieldSection = shieldRow.section;
        if (shieldSection == null) {
            return false;
        }
        return shieldSection.isAnimatable();
    }

    /**
     * The interpolator is taken once from a new ValueAnimator. Setting it on every prepared view
     * replaces any interpolator an earlier animation left on the view's animator. endAnimation
     * then ends anything still queued or running for the holder.
     */
    public final void prepareForAnimation(RecyclerView.ViewHolder holder) {
        if (defaultInterpolator == null) {
            ValueAnimator valueAnimator = new ValueAnimator();
            defaultInterpolator = valueAnimator.getInterpolator();
        }
        holder.itemView.animate().setInterpolator(ShieldItemAnimator.defaultInterpolator);
        endAnimation(holder);
    }

    /**
     * Lets the node behind the view ready itself before its add or move is started; views without
     * a node are skipped.
     */
    public final void prepareNode(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        View view = holder.itemView;
        if (!(view instanceof com.dianping.shield.node.adapter.CellContainerView)) {
            return;
        }
        CellNode2 cellNode = ((com.dianping.shield.node.adapter.CellContainerView) view).getNode();
        if (cellNode == null) {
            return;
        }
        cellNode.prepareAnimation();
    }

    /**
     * Finishes every queued, batched or running animation of one holder at once, putting the view
     * in its end state and sending the matching finished callback.
     */
    @Override
    public final void endAnimation(RecyclerView.ViewHolder holder) {
        View view;
        view = holder.itemView;
        // Cancelling first lets the listeners of a running animation do their own bookkeeping
        // before the lists below are searched.
        view.animate().cancel();

        // A queued move is undone by clearing the offset animateMove put on the view.
        for (int index = pendingMoves.size() - 1; index >= 0; --index) {
            if (pendingMoves.get(index).holder == holder) {
                view.setTranslationY(0.0F);
                view.setTranslationX(0.0F);
                dispatchMoveFinished(holder);
                pendingMoves.remove(index);
            }
        }

        // Changes only lose this holder's side; the change itself goes once both sides are gone.
        removeChangeInfos(pendingChanges, holder);
        // A removal cut short before it was batched leaves the view opaque, while one cut short
        // inside a batch below leaves it transparent.
        if (pendingRemovals.remove(holder)) {
            view.setAlpha(1.0F);
            dispatchRemoveFinished(holder);
        }

        if (pendingAdditions.remove(holder)) {
            view.setAlpha(1.0F);
            dispatchAddFinished(holder);
        }

        for (int index = removalBatches.size() - 1; index >= 0; --index) {
            ArrayList<RecyclerView.ViewHolder> removalList = (ArrayList) removalBatches.get(index);
            if (removalList.remove(holder)) {
                view.setAlpha(0.0F);
                dispatchRemoveFinished(holder);
                if (removalList.isEmpty()) {
                    removalBatches.remove(index);
                }
            }
        }

        for (int index = changeBatches.size() - 1; index >= 0; --index) {
            ArrayList<ChangeInfo> changeList = changeBatches.get(index);
            removeChangeInfos(changeList, holder);
            if (changeList.isEmpty()) {
                changeBatches.remove(index);
            }
        }

        // Only the first matching entry per batch is finished, and a batch emptied by it is
        // dropped before breaking out.
        for (int index = moveBatches.size() - 1; index >= 0; --index) {
            ArrayList<MoveInfo> moveList = (ArrayList) moveBatches.get(index);

            for (int i = moveList.size() - 1; i >= 0; --i) {
                if (moveList.get(i).holder == holder) {
                    view.setTranslationY(0.0F);
                    view.setTranslationX(0.0F);
                    dispatchMoveFinished(holder);
                    moveList.remove(i);
                    if (moveList.isEmpty()) {
                        moveBatches.remove(index);
                    }
                    break;
                }
            }
        }

        for (int index = additionBatches.size() - 1; index >= 0; --index) {
            ArrayList<RecyclerView.ViewHolder> additionList = (ArrayList) additionBatches.get(index);
            if (additionList.remove(holder)) {
                view.setAlpha(1.0F);
                dispatchAddFinished(holder);
                if (additionList.isEmpty()) {
                    additionBatches.remove(index);
                }
            }
        }

        // Finally the holder leaves every running list, and completion is reported if nothing else
        // remains.
        removeAnimations.remove(holder);
        addAnimations.remove(holder);
        changeAnimations.remove(holder);
        moveAnimations.remove(holder);
        dispatchIfIdle();
    }

    /**
     * Queued work is completed without animating. If batches or running animations remain, those
     * are then completed or cancelled and one overall finished callback is sent.
     */
    @Override
    public final void endAnimations() {
        for (int index = pendingMoves.size() - 1; index >= 0; --index) {
            MoveInfo moveInfo = pendingMoves.get(index);
            View view = moveInfo.holder.itemView;
            view.setTranslationY(0.0F);
            view.setTranslationX(0.0F);
            dispatchMoveFinished(moveInfo.holder);
            pendingMoves.remove(index);
        }

        for (int index = pendingRemovals.size() - 1; index >= 0; --index) {
            dispatchRemoveFinished(pendingRemovals.get(index));
            pendingRemovals.remove(index);
        }

        for (int index = pendingAdditions.size() - 1; index >= 0; --index) {
            RecyclerView.ViewHolder holder = pendingAdditions.get(index);
            holder.itemView.setAlpha(1.0F);
            dispatchAddFinished(holder);
            pendingAdditions.remove(index);
        }

        // Both sides of each change are cleared, each one reported through z.
        for (int index = pendingChanges.size() - 1; index >= 0; --index) {
            ChangeInfo changeInfo = pendingChanges.get(index);
            if (changeInfo.oldHolder != null) {
                clearChangeHolder(changeInfo, changeInfo.oldHolder);
            }

            if (changeInfo.newHolder != null) {
                clearChangeHolder(changeInfo, changeInfo.newHolder);
            }
        }

        pendingChanges.clear();
        // If every list is already empty after the pending work, the method stops here.
        if (!isRunning()) {
            return;
        } else {

            int moveIndex;
            for (moveIndex = moveBatches.size() - 1; moveIndex >= 0; --moveIndex) {
                ArrayList<MoveInfo> moveList = (ArrayList) moveBatches.get(moveIndex);

                for (int i = moveList.size() - 1; i >= 0; --i) {
                    MoveInfo moveInfo = moveList.get(i);
                    View view = moveInfo.holder.itemView;
                    view.setTranslationY(0.0F);
                    view.setTranslationX(0.0F);
                    dispatchMoveFinished(moveInfo.holder);
                    moveList.remove(i);
                    if (moveList.isEmpty()) {
                        // The emptied batch is removed by identity because the outer index is not
                        // adjusted inside this loop.
                        moveBatches.remove(moveList);
                    }
                }
            }

            for (moveIndex = removalBatches.size() - 1; moveIndex >= 0; --moveIndex) {
                ArrayList<RecyclerView.ViewHolder> removalList = (ArrayList) removalBatches.get(moveIndex);

                for (int i = removalList.size() - 1; i >= 0; --i) {
                    RecyclerView.ViewHolder holder = removalList.get(i);
                    // Batched removals end transparent, matching their fade target.
                    holder.itemView.setAlpha(0.0F);
                    dispatchRemoveFinished(holder);
                    removalList.remove(i);
                    if (removalList.isEmpty()) {
                        removalBatches.remove(removalList);
                    }
                }
            }

            for (moveIndex = additionBatches.size() - 1; moveIndex >= 0; --moveIndex) {
                ArrayList<RecyclerView.ViewHolder> additionList = (ArrayList) additionBatches.get(moveIndex);

                for (int i = additionList.size() - 1; i >= 0; --i) {
                    RecyclerView.ViewHolder holder = additionList.get(i);
                    holder.itemView.setAlpha(1.0F);
                    dispatchAddFinished(holder);
                    additionList.remove(i);
                    if (additionList.isEmpty()) {
                        additionBatches.remove(additionList);
                    }
                }
            }

            for (moveIndex = changeBatches.size() - 1; moveIndex >= 0; --moveIndex) {
                ArrayList<ChangeInfo> changeList = changeBatches.get(moveIndex);

                for (int i = changeList.size() - 1; i >= 0; --i) {
                    ChangeInfo changeInfo = changeList.get(i);
                    if (changeInfo.oldHolder != null) {
                        clearChangeHolder(changeInfo, changeInfo.oldHolder);
                    }

                    if (changeInfo.newHolder != null) {
                        clearChangeHolder(changeInfo, changeInfo.newHolder);
                    }
                    changeList.remove(i);
                    if (changeList.isEmpty()) {
                        changeBatches.remove(changeList);
                    }
                }
            }

            // Cancelling runs the listeners of started animations, which drop their holders from
            // these lists; afterwards one overall completion is reported.
            this.cancelAll(removeAnimations);
            this.cancelAll(moveAnimations);
            this.cancelAll(addAnimations);
            this.cancelAll(changeAnimations);
            dispatchAnimationsFinished();
        }
    }

    /**
     * Drops every holder in holders whose itemView is view, including wrappers sharing that view.
     */
    private void removeByView(List<RecyclerView.ViewHolder> holders, View view) {
        for (int index = holders.size() - 1; index >= 0; --index) {
            if (holders.get(index).itemView == view) {
                holders.remove(index);
            }
        }
    }

    /**
     * True while any of the twelve pending, batch or running lists holds an entry.
     */
    @Override
    public final boolean isRunning() {
        return !pendingAdditions.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty() || !pendingRemovals.isEmpty() || !moveAnimations.isEmpty() || !removeAnimations.isEmpty() || !addAnimations.isEmpty() || !changeAnimations.isEmpty() || !removalBatches.isEmpty() || !moveBatches.isEmpty() || !additionBatches.isEmpty() || !changeBatches.isEmpty();
    }

    /**
     * Removals are posted to the main handler. Moves follow them, or run at once when there are no
     * removals. Changes wait for the remove duration when removals exist, and additions wait for
     * moves and changes.
     */
    @Override
    public final void runPendingAnimations() {
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }
        if (removalsPending) {
            // The copy is parked in removalBatches and the pending list cleared, so requests
            // arriving before the post runs go into a fresh batch.
            final ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>(pendingRemovals);

            removalBatches.add(holders);
            pendingRemovals.clear();
            Runnable r = new Runnable() {
                public final void run() {
                    Iterator iterator = holders.iterator();

                    while (iterator.hasNext()) {
                        RecyclerView.ViewHolder removeHolder = (RecyclerView.ViewHolder) iterator.next();
                        View view = removeHolder.itemView;
                        final ViewPropertyAnimator animation = view.animate();
                        // Added before the branch, so wrapped holders also count as running until
                        // RemoveAnimationListener drops them by view.
                        removeAnimations.add(removeHolder);
                        // Holders with a section animator are animated by it instead of the fade
                        if (removeHolder instanceof ShieldItemAnimator.AnimatingViewHolder) {
                            NodeAnimator nodeAnimator = ((ShieldItemAnimator.AnimatingViewHolder) removeHolder).nodeAnimator;
                            if (nodeAnimator != null) {
                                nodeAnimator.prepareRemove(removeHolder);
                                continue;
                            }
                        }

                        // A zero-length fade to transparent; RemoveFadeListener then reports the
                        // removal and drops the holder.
                        animation.setDuration(0L).alpha(0.0F).setListener(new RemoveFadeListener(ShieldItemAnimator.this, removeHolder, animation, view)).start();
                    }

                    // Clearing and dropping the batch marks it as started; from here only the
                    // running lists keep isRunning true.
                    holders.clear();
                    ShieldItemAnimator.this.removalBatches.remove(holders);
                }
            };
            mainHandler.post(r);
        }
        if (additionsPending) {
            final ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>();
            holders.addAll(pendingAdditions);
            additionBatches.add(holders);
            pendingAdditions.clear();
            Runnable r = new Runnable() {
                public final void run() {
                    Iterator iterator = holders.iterator();

                    while (iterator.hasNext()) {
                        final RecyclerView.ViewHolder addHolder = (RecyclerView.ViewHolder) iterator.next();
                        prepareNode(addHolder);
                        View view = addHolder.itemView;
                        final ViewPropertyAnimator animation = view.animate();
                        addAnimations.add(addHolder);
                        // As with removals, a NodeAnimator replaces the fade, and
                        // AddAnimationListener reports its end.
                        if (addHolder instanceof ShieldItemAnimator.AnimatingViewHolder) {
                            NodeAnimator nodeAnimator = ((ShieldItemAnimator.AnimatingViewHolder) addHolder).nodeAnimator;
                            if (nodeAnimator != null) {
                                nodeAnimator.prepareAdd(addHolder);
                                continue;
                            }
                        }

                        // Plain additions were made transparent by animateAdd and are brought back
                        // to opaque with zero duration.
                        animation.alpha(1.0F).setDuration(0L).setListener(new AddFadeListener(ShieldItemAnimator.this, addHolder, view, animation)).start();
                    }

                    holders.clear();
                    ShieldItemAnimator.this.additionBatches.remove(holders);
                }
            };

            // Additions run at once when nothing else is queued. Otherwise they wait for the
            // longer of the move and change durations: moves of 250 ms and changes of 120 ms give
            // a delay of 250. Removals alone give a zero-delay post, which runs after the posted
            // removals.
            long delay = 0L;
            long duration = 0L;
            if (!removalsPending && !movesPending && !changesPending) {
                r.run();
            } else {
                if (movesPending) {
                    duration = this.getMoveDuration();
                }

                if (changesPending) {
                    delay = this.getChangeDuration();
                }

                delay = Math.max(duration, delay);
                mainHandler.postDelayed(r, delay);
            }
        }

        if (movesPending) {
            final ArrayList<MoveInfo> pendMoves = new ArrayList<>();
            pendMoves.addAll(pendingMoves);
            moveBatches.add(pendMoves);
            pendingMoves.clear();
            Runnable r = new Runnable() {
                public final void run() {
                    Iterator iterator = pendMoves.iterator();

                    while (iterator.hasNext()) {
                        MoveInfo moveInfo = (MoveInfo) iterator.next();
                        RecyclerView.ViewHolder holder = moveInfo.holder;
                        int fromX = moveInfo.fromX;
                        int fromY = moveInfo.fromY;
                        int toX = moveInfo.toX;
                        int toY = moveInfo.toY;
                        prepareNode(holder);
                        View view = holder.itemView;
                        // animateMove already offset the view by minus the delta, so animating
                        // translation back to 0 slides it to its new place; an axis with no delta
                        // is left untouched.
                        int deltaX = toX - fromX;
                        int deltaY = toY - fromY;
                        if (deltaX != 0) {
                            view.animate().translationX(0.0F);
                        }

                        if (deltaY != 0) {
                            view.animate().translationY(0.0F);
                        }

                        final ViewPropertyAnimator animation = view.animate();
                        // Every move is tracked, runs for the move duration and is finished by
                        // MoveAnimationListener on end or cancel.
                        moveAnimations.add(holder);
                        animation.setDuration(ShieldItemAnimator.this.getMoveDuration()).setListener(new MoveAnimationListener(ShieldItemAnimator.this, holder, view, animation)).start();
                    }

                    pendMoves.clear();
                    ShieldItemAnimator.this.moveBatches.remove(pendMoves);
                }
            };
            // With removals queued the move start is posted behind the removal start on the same
            // looper, so removals begin first.
            if (removalsPending) {
                mainHandler.post(r);
            } else {
                r.run();
            }
        }

        if (changesPending) {
            final ArrayList<ChangeInfo> changes = new ArrayList<>();
            changes.addAll(pendingChanges);
            changeBatches.add(changes);
            pendingChanges.clear();
            Runnable r = new Runnable() {
                public final void run() {
                    Iterator iterator = changes.iterator();

                    while (iterator.hasNext()) {
                        ChangeInfo changeInfo = (ChangeInfo) iterator.next();
                        View view = null;
                        // Either side of a change may be null, for instance after endAnimation
                        // cleared it, and is then skipped.
                        View oldHolder = changeInfo.oldHolder == null ? null : changeInfo.oldHolder.itemView;
                        if (changeInfo.newHolder != null) {
                            view = changeInfo.newHolder.itemView;
                        }

                        ViewPropertyAnimator oldViewAnim;
                        if (oldHolder != null) {
                            // The old view slides by the whole move distance while fading out, and
                            // ChangeAnimationListener resets it afterwards.
                            oldViewAnim = oldHolder.animate().setDuration(ShieldItemAnimator.this.getChangeDuration());
                            changeAnimations.add(changeInfo.oldHolder);
                            oldViewAnim.translationX((float) (changeInfo.toX - changeInfo.fromX));
                            oldViewAnim.translationY((float) (changeInfo.toY - changeInfo.fromY));

                            final ViewPropertyAnimator finalOldViewAnim = oldViewAnim;
                            final View finalOldHolderView = oldHolder;
                            oldViewAnim.alpha(0.0F).setListener(new ChangeAnimationListener(ShieldItemAnimator.this, changeInfo, finalOldViewAnim, finalOldHolderView)).start();
                        }

                        if (view != null) {
                            ViewPropertyAnimator newViewAnimation = view.animate();
                            changeAnimations.add(changeInfo.newHolder);
                            // The new view starts offset and transparent from animateChange and
                            // comes to rest at zero translation and full opacity.
                            newViewAnimation.translationX(0.0F).translationY(0.0F).setDuration(ShieldItemAnimator.this.getChangeDuration()).alpha(1.0F).setListener(new ChangeNewHolderListener(ShieldItemAnimator.this, changeInfo, newViewAnimation, view)).start();
                        }
                    }

                    changes.clear();
                    ShieldItemAnimator.this.changeBatches.remove(changes);
                }
            };
            if (removalsPending) {
                // The delayed start is scheduled through the first change's old view.
                ChangeInfo changeInfo = changes.get(0);
                // Start changes once the removals have had time to run
                ViewCompat.postOnAnimationDelayed(changeInfo.oldHolder.itemView, r, getRemoveDuration());
            } else {
                r.run();
            }
        }

    }

    /**
     * Sectioned rows are queued as an AnimatingViewHolder whose NodeAnimator is started here.
     * Other rows are made transparent for the later fade-in. Returning true asks RecyclerView to
     * call runPendingAnimations.
     */
    @Override
    public final boolean animateAdd(RecyclerView.ViewHolder holder) {
        prepareForAnimation(holder);
        if (isSectionAnimatable(holder)) {
            AnimatingViewHolder animatingViewHolder = new AnimatingViewHolder(holder, 101);
            NodeAnimator nodeAnimator = animatingViewHolder.nodeAnimator;
            if (nodeAnimator != null) {
                nodeAnimator.startAddAnimation(animatingViewHolder);
            }
            pendingAdditions.add(animatingViewHolder);
        } else {
            holder.itemView.setAlpha(0.0F);
            pendingAdditions.add(holder);
        }
        return true;
    }

    /**
     * The same holder on both sides is treated as a move. Otherwise the old view's translation and
     * alpha are read before prepareForAnimation, which may reset them, and restored after. The new
     * view is placed back by the remaining distance and made transparent: fromX 0, toX 40 and an
     * old translation of 10 give deltaX 30, so the new view starts at translationX -30.
     */
    @Override
    public final boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        float prevTranslationX = oldHolder.itemView.getTranslationX();
        float prevTranslationY = oldHolder.itemView.getTranslationY();
        float prevAlpha = oldHolder.itemView.getAlpha();
        prepareForAnimation(oldHolder);
        int deltaX = (int) ((float) (toX - fromX) - prevTranslationX);
        int deltaY = (int) ((float) (toY - fromY) - prevTranslationY);
        oldHolder.itemView.setTranslationX(prevTranslationX);
        oldHolder.itemView.setTranslationY(prevTranslationY);
        oldHolder.itemView.setAlpha(prevAlpha);
        if (newHolder != null) {
            prepareForAnimation(newHolder);
            newHolder.itemView.setTranslationX((float) (-deltaX));
            newHolder.itemView.setTranslationY((float) (-deltaY));
            newHolder.itemView.setAlpha(0.0F);
        }

        this.pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * The start point includes any current translation, so a view caught mid-slide continues from
     * where it is. For example, fromX 100 with translation 20 becomes 120, and toX 150 gives
     * deltaX 30. The view is set to translationX -30 to stay visually in place until the queued
     * move animates it to 0. With no distance the move is reported finished and false is returned.
     */
    @Override
    public final boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX += (int) holder.itemView.getTranslationX();
        fromY += (int) holder.itemView.getTranslationY();
        prepareForAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        } else {
            if (deltaX != 0) {
                view.setTranslationX((float) (-deltaX));
            }

            if (deltaY != 0) {
                view.setTranslationY((float) (-deltaY));
            }

            pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
            return true;
        }
    }

    /**
     * Like animateAdd but with type 102; plain rows keep their alpha until the queued fade runs.
     */
    @Override
    public final boolean animateRemove(RecyclerView.ViewHolder holder) {
        prepareForAnimation(holder);
        if (isSectionAnimatable(holder)) {
            AnimatingViewHolder animatingViewHolder = new AnimatingViewHolder(holder, 102);
            NodeAnimator nodeAnimator = animatingViewHolder.nodeAnimator;
            if (nodeAnimator != null) {
                nodeAnimator.startRemoveAnimation(animatingViewHolder);
            }
            pendingRemovals.add(animatingViewHolder);
        } else {
            pendingRemovals.add(holder);
        }
        return true;
    }

    /**
     * Updates with payloads keep the same holder, so animateChange receives it on both sides and
     * treats the update as a move; without payloads the superclass decides.
     */
    @Override
    public final boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    /**
     * Wrapper that shares the original holder's itemView and carries the NodeAnimator for that
     * row. The wrapper sits in the pending and running lists, while its animator's listener
     * reports against the original holder.
     */
    public final class AnimatingViewHolder extends RecyclerView.ViewHolder {
        public final NodeAnimator nodeAnimator;

        // type 101 is an add animation, 102 a remove animation
        public AnimatingViewHolder(RecyclerView.ViewHolder prevHolder, int type) {
            super(prevHolder.itemView);
            AnimationType animationType = AnimationType.NONE;
            View view = prevHolder.itemView;
            if (view instanceof com.dianping.shield.node.adapter.CellContainerView) {
                CellNode2 cellNode = ((com.dianping.shield.node.adapter.CellContainerView) view).getNode();
                if (cellNode != null) {
                    ShieldRow shieldRow = cellNode.row;
                    if (shieldRow != null) {
                        ShieldSection shieldSection = shieldRow.section;
                        if (shieldSection != null) {
                            switch (type) {
                                case 101:
                                    animationType = shieldSection.getAddAnimationType();
                                    break;
                                case 102:
                                    animationType = shieldSection.getRemoveAnimationType();
                                    break;
                            }
                        }
                    }
                }
            }
            // The section's animation type, or NONE when the chain to the section breaks, picks
            // the NodeAnimator, which runs for the move duration.
            NodeAnimator nodeAnimator = EmbeddedWidgetFactory.createAnimator(animationType);
            switch (type) {
                case 101:
                    // The listener holds prevHolder, so finished callbacks go to the holder
                    // RecyclerView passed in, not to this wrapper.
                    nodeAnimator.setAnimatorListener(new AddAnimationListener(prevHolder));
                    break;
                case 102:
                    nodeAnimator.setAnimatorListener(new RemoveAnimationListener(prevHolder));
                    break;
            }
            nodeAnimator.setDuration(getMoveDuration());
            this.nodeAnimator = nodeAnimator;
        }
    }

    /**
     * Ends a NodeAnimator removal the same way on cancel or end.
     */
    public final class RemoveAnimationListener extends AnimatorListenerAdapter {
        public final RecyclerView.ViewHolder holder;

        public RemoveAnimationListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void onAnimationStart(Animator animation) {
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
            finishRemoval();
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            finishRemoval();
        }

        /**
         * The running list holds the wrapper while the callback names the original holder, so the
         * entry is matched by shared itemView rather than by holder.
         */
        public final void finishRemoval() {
            ShieldItemAnimator.resetView(holder.itemView);
            dispatchRemoveFinished(holder);
            removeByView(removeAnimations, holder.itemView);
            dispatchIfIdle();
        }
    }

    public final class AddAnimationListener extends AnimatorListenerAdapter {
        public final RecyclerView.ViewHolder holder;

        public AddAnimationListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void onAnimationStart(Animator animation) {
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
            finishAddition();
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            finishAddition();
        }

        /**
         * Mirrors finishRemoval for additions, matching addAnimations by itemView as well.
         */
        public final void finishAddition() {
            ShieldItemAnimator.resetView(holder.itemView);
            dispatchAddFinished(holder);
            removeByView(addAnimations, holder.itemView);
            dispatchIfIdle();
        }
    }

    /**
     * One queued cross-fade; both holders are mutable so clearChangeHolder can null a side that
     * was finished early.
     */
    public static final class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        @Override
        public final String toString() {
            return "ChangeInfo{oldHolder=" + oldHolder + ", newHolder=" + newHolder + ", fromX=" + fromX + ", fromY=" + fromY + ", toX=" + toX + ", toY=" + toY + '}';
        }

        public ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * One queued move, with its start point already adjusted by the view's translation in
     * animateMove.
     */
    public static final class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        public MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }
}
