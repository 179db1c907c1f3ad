/*
 * Animates RecyclerView item changes in two phases. First, the animate* overrides only record
 * requests and preset the starting look: added views are half transparent and shifted left by half
 * their width, and moved views are translated back to their old place. They return true when
 * runPendingAnimations must run them. runPendingAnimations then starts removals at once and posts
 * moves, changes and additions in stages. Running holder lists and batch lists feed isRunning(),
 * and each end callback asks dispatchAnimationsFinished whether everything is idle. endAnimation
 * and endAnimations jump requests straight to their end state.
 */
package com.taltarix.dungeon18.ui;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项的添加、移除、移动、替换动画；全部动画结束时通知 AnimationsFinishedListener。
 */
public class RecyclerItemAnimator extends SimpleItemAnimator {

    public interface AnimationsFinishedListener {
        void onFinished();
    }

    /**
     * When null, nobody is notified. The listener runs only once everything is idle and the finish
     * was not forced by endAnimations() or endAnimation(item).
     */
    private AnimationsFinishedListener listener; //Interface which holds a method which Listener uses to notify that all the Animations done

    /**
     * Requests queued by the animate* overrides until runPendingAnimations() runs them.
     */
    private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    private final ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Snapshots whose runnable may run later. They are kept so endAnimation(item) and endAnimations() can cancel waiting
     * entries, and so isRunning() still reports busy.
     */
    private final ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsBatches = new ArrayList<>();
    private final ArrayList<ArrayList<MoveInfo>> movesBatches = new ArrayList<>();
    private final ArrayList<ArrayList<ChangeInfo>> changesBatches = new ArrayList<>();

    /**
     * Holders with an animation under way, one list per kind. Each end callback removes its holder
     * and then checks for idleness through dispatchAnimationsFinished.
     */
    private final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    /**
     * Positions of one queued move. fromX and fromY already include any translation the view had
     * when animateMove recorded it.
     */
    private static class MoveInfo {

        RecyclerView.ViewHolder holder;
        int fromX, fromY, toX, toY;

        private MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Pairs the outgoing and incoming holders of one change. endChangeFor nulls each side as it
     * ends it, and an entry counts as settled once both sides are null.
     */
    private static class ChangeInfo {
        RecyclerView.ViewHolder oldHolder, newHolder;
        int fromX, fromY, toX, toY;

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this(oldHolder, newHolder);

            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }

        @Override
        public String toString() {
            return "ChangeInfo{" +
                    "oldHolder=" + oldHolder +
                    ", newHolder=" + newHolder +
                    ", fromX=" + fromX +
                    ", fromY=" + fromY +
                    ", toX=" + toX +
                    ", toY=" + toY +
                    '}';
        }
    }

    /**
     * A no-op base, so each anonymous listener below overrides only the callbacks it needs.
     */
    private static class SimpleAnimatorListener implements ViewPropertyAnimatorListener {

        // 动画开始
        @Override
        public void onAnimationStart(View view) {

        }

        // 动画结束
        @Override
        public void onAnimationEnd(View view) {

        }

        // 动画取消
        @Override
        public void onAnimationCancel(View view) {

        }
    }

    // 依次执行挂起的移除、移动、替换和添加动画
    @Override
    public void runPendingAnimations() {

        // Order is removals, then moves and changes, then additions. Moves and changes wait getRemoveDuration()
        // after removals, and additions wait for removals plus the longer of moves and changes.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();

        // With nothing queued, the method returns without scheduling anything and without
        // dispatching a finish.
        if (!removalsPending && !movesPending && !additionsPending && !changesPending)
            return;

        // Removals start immediately; animateRemoveImpl moves each holder into removeAnimations.
        for (final RecyclerView.ViewHolder holder : pendingRemovals)
            animateRemoveImpl(holder);
        pendingRemovals.clear();

        if (movesPending) {
            // The pending list is copied and then cleared, so a request arriving before the posted
            // runnable runs goes into a fresh batch instead of this one.
            final ArrayList<MoveInfo> moves = new ArrayList<>(pendingMoves);
            movesBatches.add(moves);
            pendingMoves.clear();
            Runnable mover = new Runnable() {
                @Override
                public void run() {
                    for (MoveInfo moveInfo : moves)
                        animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);

                    moves.clear();
                    // Dropping the finished batch lets isRunning() report idle.
                    movesBatches.remove(moves);
                }
            };
            // Without pending removals, the runnable runs inside this call instead of being
            // posted.
            if (removalsPending) {
                // Element 0 exists because movesPending means the copy is non-empty. Any queued
                // view serves as the carrier passed to ViewCompat.postOnAnimationDelayed.
                View view = moves.get(0).holder.itemView;
                ViewCompat.postOnAnimationDelayed(view, mover, getRemoveDuration());
            } else mover.run();
        }

        if (changesPending) {
            final ArrayList<ChangeInfo> changes = new ArrayList<>(pendingChanges);
            changesBatches.add(changes);
            pendingChanges.clear();
            Runnable changer = new Runnable() {
                @Override
                public void run() {
                    for (ChangeInfo changeInfo : changes)
                        animateChangeImpl(changeInfo);

                    changes.clear();
                    changesBatches.remove(changes);
                }
            };
            if (removalsPending) {
                // The old holder is null once endAnimation ended it; the new one then carries the runnable.
                View view = (null != changes.get(0).oldHolder ? changes.get(0).oldHolder : changes.get(0).newHolder).itemView;
                ViewCompat.postOnAnimationDelayed(view, changer, getRemoveDuration());
            } else changer.run();
        }

        if (additionsPending) {
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);
            additionsBatches.add(additions);
            pendingAdditions.clear();
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.ViewHolder holder : additions)
                        animateAddImpl(holder);

                    additions.clear();
                    additionsBatches.remove(additions);
                }
            };
            // For example, getRemoveDuration() 120, getMoveDuration() 250 and getChangeDuration() 300 give 120 + max(250, 300) = 420 before
            // additions start.
            if (removalsPending || movesPending || changesPending) {
                // A stage counts only if it had work. With only changes pending, the delay is 0 +
                // max(0, getChangeDuration()).
                long removeDuration = removalsPending ? getRemoveDuration() : 0;
                long moveDuration = movesPending ? getMoveDuration() : 0;
                long changeDuration = changesPending ? getChangeDuration() : 0;
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                View view = additions.get(0).itemView;
                ViewCompat.postOnAnimationDelayed(view, adder, totalDelay);
            } else adder.run();
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(AnimationsFinishedListener listener) {
        this.listener = listener;
    }

    // 移除
    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {

        // endAnimation first clears this holder from every queued and running list, so afterwards
        // it is queued only for removal.
        endAnimation(holder);
        pendingRemovals.add(holder);
        // Returning true tells RecyclerView that runPendingAnimations must be called.
        return true;
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {

        final View view = holder.itemView;
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        // The view fades to alpha 0.5 while sliding right by half its width, using integer
        // division. A 400-pixel-wide view ends 200 pixels right of its start.
        animation.setDuration(getRemoveDuration()).alpha(0.5f).translationXBy(view.getWidth()/2).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(View view) {
                // Reset alpha and translation so the view does not keep the removal look when used again.
                animation.setListener(null);
                view.setAlpha(1);
                view.setTranslationX(0);

                dispatchRemoveFinished(holder);
                removeAnimations .remove(holder);
                // Passing false lets the listener be told if this was the last queued or running
                // animation.
                dispatchAnimationsFinished(false);
            }
        }).start();

        removeAnimations.add(holder);
    }

    // 添加
    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {

        endAnimation(holder);
        // The preset alpha 0.5 and translation X at minus half the width are the start state
        // animateAddImpl works from.
        holder.itemView.setAlpha(0.5f);
        // Integer division shifts a 301-pixel view to -150. animateAddImpl's translationXBy(150)
        // then brings it back to 0.
        holder.itemView.setTranslationX(-holder.itemView.getWidth()/2);
        pendingAdditions.add(holder);
        return true;
    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {

        final View view = holder.itemView;
        // Registered before starting, so isRunning() is already busy if an end callback fires.
        addAnimations.add(holder);
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        // Alpha rises from the preset 0.5 to 1 while translationXBy adds back half the width. The
        // view ends at rest only if the preset left shift is still in place.
        animation.alpha(1.0F).translationXBy(view.getWidth()/2).setDuration(getAddDuration()).
                setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        dispatchAddFinished(holder);
                        addAnimations.remove(holder);
                        dispatchAnimationsFinished(false);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // On cancel alpha and translation are restored.
                        view.setAlpha(1);
                        view.setTranslationX(0);
                    }
                }).start();
    }

    // 移动
    @Override
    public boolean animateMove(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {

        final View view = holder.itemView;
        // The current translation is read before endAnimation, which can reset it to 0. A move
        // interrupted midway therefore starts where the view is drawn: fromX 100 with translation
        // -30 gives 70.
        fromX += holder.itemView.getTranslationX();
        fromY += holder.itemView.getTranslationY();
        endAnimation(holder);
        // With toX 200 and the adjusted fromX 70, deltaX is 130. Translating the view by -130
        // keeps it drawn at 70 after layout has placed it at 200.
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;

        // With no distance, finish at once through dispatchMoveFinished(holder) and return false, so nothing is
        // queued.
        if (deltaX ==0 && deltaY ==0) {
            dispatchMoveFinished(holder);
            return false;
        }

        if (deltaX != 0) {
            // Only moved axes are preset. animateMoveImpl then animates those axes back to
            // translation 0.
            view.setTranslationX(-deltaX);
        }

        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }

        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    private void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {

        final View view = holder.itemView;
        // The deltas only decide which axes are animated and which are reset on cancel. The
        // starting offset comes from the translation that animateMove set.
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        final ViewPropertyAnimatorCompat animation;

        if (deltaX != 0) {
            ViewCompat.animate(view).translationX(0.0F);
        }

        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0.0F);
        }

        moveAnimations.add(holder);
        animation = ViewCompat.animate(view);
        animation.setDuration(getMoveDuration()).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(View view) {
                // Only axes that actually moved are reset, so the other axis keeps its
                // translation.
                if (deltaX != 0) {
                    view.setTranslationX(0);
                }
                if (deltaY != 0) {
                    view.setTranslationY(0);
                }
            }

            @Override
            public void onAnimationEnd(View view) {
                animation.setListener(null);
                dispatchMoveFinished(holder);
                moveAnimations.remove(holder);
                dispatchAnimationsFinished(false);
            }
        }).start();
    }

    // 替换
    @Override
    public boolean animateChange(final RecyclerView.ViewHolder oldHolder, final RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // Read before endAnimation(oldHolder), since ending queued work there can reset alpha and
        // translation. They are put back below so the view stays where it is drawn.
        final float prevTranslationX = oldHolder.itemView.getTranslationX();
        final float prevTranslationY = oldHolder.itemView.getTranslationY();
        final float prevAlpha = oldHolder.itemView.getAlpha();
        endAnimation(oldHolder);
        // The delta subtracts the old view's translation. Moving from 0 to 50 with translation 10
        // gives 40, so the new view at 50 is drawn at 10, where the old one shows.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);

        oldHolder.itemView.setTranslationX(prevTranslationX);
        oldHolder.itemView.setTranslationY(prevTranslationY);
        oldHolder.itemView.setAlpha(prevAlpha);

        // A null new holder is allowed; in that case only the old view is animated later.
        if (newHolder != null && newHolder.itemView != null) {
            endAnimation(newHolder);
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
            newHolder.itemView.setAlpha(1);
        }

        // The raw from and to positions are stored rather than the translation-adjusted deltas.
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    private void animateChangeImpl(final ChangeInfo changeInfo) {

        final RecyclerView.ViewHolder holder  = changeInfo.oldHolder;
        final View view = holder == null ? null : holder.itemView;
        final RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        final View newView = newHolder == null ? null : newHolder.itemView;

        if (view != null) {
            changeAnimations.add(changeInfo.oldHolder);
            final ViewPropertyAnimatorCompat oldViewAnim = ViewCompat.animate(view).setDuration(getChangeDuration());
            // Translation is set absolutely to the full layout offset. A change from y 0 to y 80
            // slides the old view to translationY 80 while it fades to 0.
            oldViewAnim.translationX(changeInfo.toX - changeInfo.fromX);
            oldViewAnim.translationY(changeInfo.toY - changeInfo.fromY);
            oldViewAnim.alpha(0.0F).setListener(
                    new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            RecyclerItemAnimator.this.dispatchChangeStarting(changeInfo.oldHolder, true);
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            oldViewAnim.setListener(null);
                            view.setAlpha(1);
                            view.setTranslationX(0);
                            view.setTranslationY(0);

                            RecyclerItemAnimator.this.dispatchChangeFinished(changeInfo.oldHolder, true);
                            changeAnimations.remove(changeInfo.oldHolder);
                            dispatchAnimationsFinished(false);
                        }
                    }).start();
        }

        if (newView != null) {
            changeAnimations.add(changeInfo.newHolder);
            final ViewPropertyAnimatorCompat newViewAnimation = ViewCompat.animate(newView);
            // The new view slides from its preset offset back to 0 and scales vertically to 0.95
            // over getChangeDuration(). Its end callback resets alpha and translation.
            newViewAnimation.translationX(0.0F).translationY(0.0F).setDuration(getChangeDuration()).scaleY(0.95F).setListener(
                    new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            RecyclerItemAnimator.this.dispatchChangeStarting(changeInfo.newHolder, false);
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            newViewAnimation.setListener(null);
                            newView.setAlpha(1);
                            newView.setTranslationX(0);
                            newView.setTranslationY(0);

                            RecyclerItemAnimator.this.dispatchChangeFinished(changeInfo.newHolder, false);
                            changeAnimations.remove(changeInfo.newHolder);
                            dispatchAnimationsFinished(false);
                        }
                    }).start();
        }
    }

    // 是否还有挂起或正在执行的动画
    @Override
    public boolean isRunning() {
        return !pendingAdditions.isEmpty() ||
                !pendingChanges.isEmpty() ||
                !pendingMoves.isEmpty() ||
                !pendingRemovals.isEmpty() ||
                !moveAnimations.isEmpty() ||
                !removeAnimations.isEmpty() ||
                !addAnimations.isEmpty() ||
                !changeAnimations.isEmpty() ||
                !movesBatches.isEmpty() ||
                !additionsBatches.isEmpty() ||
                !changesBatches.isEmpty();
    }

    // 立即结束某一项的动画
    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        final View view = item.itemView;

        // Cancelling stops the view's running property animation. The loops below then settle
        // every queued and batched request for this holder in its final state and report it
        // finished.
        ViewCompat.animate(view).cancel();


        // These loops run backwards, so removing an entry does not skip the one after it.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            if (moveInfo.holder == item) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                dispatchMoveFinished(item);
                pendingMoves.remove(moveInfo);
            }
        }

        // Only the side of a change that matches item is ended; the entry stays queued until both
        // sides are null.
        removeChangeInfos(pendingChanges, item);

        if (pendingRemovals.remove(item)) {
            view.setAlpha(1);
            dispatchRemoveFinished(item);
        }
        if (pendingAdditions.remove(item)) {
            view.setAlpha(1);
            view.setTranslationX(0);
            dispatchAddFinished(item);
        }

        for (int i = changesBatches.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changesBatches.get(i);
            removeChangeInfos(changes, item);

            if (changes.isEmpty()) {
                changesBatches.remove(changes);
            }
        }

        for (int i = movesBatches.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesBatches.get(i);

            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                if (moveInfo.holder == item) {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    dispatchMoveFinished(item);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        movesBatches.remove(moves);
                    }
                    // The search stops after the first match in this batch, but later batches are
                    // still searched.
                    break;
                }

            }
        }

        for (int i = additionsBatches.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsBatches.get(i);
            if (additions.remove(item)) {
                view.setAlpha(1);
                view.setTranslationX(0);
                dispatchAddFinished(item);
                if (additions.isEmpty()) {
                    additionsBatches.remove(additions);
                }
            }
        }

        // Dropping the holder from the running lists keeps isRunning() from waiting on it.
        removeAnimations.remove(item);
        addAnimations.remove(item);
        changeAnimations.remove(item);
        moveAnimations.remove(item);

        // Passing true lets dispatchAnimationsFinished() run but keeps the listener from being called.
        dispatchAnimationsFinished(true);
    }

    // 立即结束所有动画
    @Override
    public void endAnimations() {

        // Queued moves are undone by zeroing translation, so these views show at their new layout
        // positions.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo item = pendingMoves.get(i);
            View view = item.holder.itemView;
            view.setTranslationX(0);
            view.setTranslationY(0);
            dispatchMoveFinished(item.holder);
            pendingMoves.remove(i);
        }

        // Queued removals are reported finished without touching alpha or translation, since
        // animateRemove changed neither.
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingRemovals.get(i);
            dispatchRemoveFinished(item);
            pendingRemovals.remove(i);
        }

        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdditions.get(i);
            View view = item.itemView;
            view.setAlpha(1);
            view.setTranslationX(0);
            dispatchAddFinished(item);
            pendingAdditions.remove(i);
        }

        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            endChange(pendingChanges.get(i));
        }
        // endChange has already nulled both holders of each entry, so the list is emptied in one
        // step afterwards.
        pendingChanges.clear();

        // After the pending lists are drained, a false isRunning() means nothing is waiting or running.
        if (!isRunning()) {
            return;
        }

        for (int i = movesBatches.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesBatches.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                View view = moveInfo.holder.itemView;
                view.setTranslationX(0);
                view.setTranslationY(0);
                dispatchMoveFinished(moveInfo.holder);
                moves.remove(j);
                // An emptied batch is dropped. Its posted runnable then finds an empty list and
                // does nothing.
                if (moves.isEmpty()) {
                    movesBatches.remove(moves);
                }
            }
        }

        for (int i = additionsBatches.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsBatches.get(i);
            for (int j = additions.size() - 1; j >= 0; j--) {
                RecyclerView.ViewHolder item = additions.get(j);
                View view = item.itemView;
                view.setAlpha(1);
                view.setTranslationX(0);
                dispatchAddFinished(item);
                additions.remove(j);
                if (additions.isEmpty()) {
                    additionsBatches.remove(additions);
                }
            }
        }

        for (int i = changesBatches.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changesBatches.get(i);
            for (int j = changes.size() - 1; j >= 0; j--) {
                endChange(changes.get(j));
                changes.remove(j);
                if (changes.isEmpty()) {
                    changesBatches.remove(changes);
                }
            }
        }

        // These calls only cancel the view animations; this method itself does not take holders
        // out of the running lists.
        endAnimations(removeAnimations);
        endAnimations(moveAnimations);
        endAnimations(addAnimations);
        endAnimations(changeAnimations);

        // The framework's finish is dispatched here in any case, and the listener is not called.
        dispatchAnimationsFinished();
    }

    /**
     * Cancels the animation of each listed view without changing the list.
     */
    private void endAnimations(List<RecyclerView.ViewHolder> animations) {
        for (int i = animations.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = animations.get(i);
            View view = item.itemView;
            ViewCompat.animate(view).cancel();
        }
    }

    /**
     * Acts only when isRunning() is false. dispatchAnimationsFinished() is called, and the listener only when the finish was not
     * forced.
     */
    private void dispatchAnimationsFinished(boolean fromEndAllAnimations) {
        if (!isRunning()) {
            dispatchAnimationsFinished();
            if (!fromEndAllAnimations && listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * Entries that match item lose that side, and an entry is removed only when neither side
     * remains.
     */
    private void removeChangeInfos(List<ChangeInfo> infoList, RecyclerView.ViewHolder item) {
        for (int i = infoList.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = infoList.get(i);
            if (endChangeFor(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    infoList.remove(changeInfo);
                }
            }
        }
    }

    /**
     * Ends both sides of one change, old side first, and reports each through endChangeFor.
     */
    private void endChange(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            endChangeFor(changeInfo, changeInfo.oldHolder);
        }
        if (changeInfo.newHolder != null) {
            endChangeFor(changeInfo, changeInfo.newHolder);
        }
    }

    /**
     * Returns false when item belongs to neither side, leaving the entry untouched. The new side
     * is checked first, so if both sides hold the same holder, only newHolder is cleared on this
     * call.
     */
    private boolean endChangeFor(ChangeInfo changeInfo, RecyclerView.ViewHolder item) {
        boolean oldItem = false;
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }

        // Alpha and translation are reset to defaults before dispatchChangeFinished(item, oldItem) reports the item.
        item.itemView.setAlpha(1);
        item.itemView.setTranslationX(0);
        item.itemView.setTranslationY(0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
        super.onAnimationFinished(viewHolder);
    }

}
