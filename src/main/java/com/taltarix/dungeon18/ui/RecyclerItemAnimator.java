package com.taltarix.dungeon18.ui;

import android.support.v4.view.l;
import android.support.v4.view.p;
import android.support.v4.view.q;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.k;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项的添加、移除、移动、替换动画；全部动画结束时通知 AnimationsFinishedListener。
 */
public class RecyclerItemAnimator extends k {

    public interface AnimationsFinishedListener {
        void onFinished();
    }

    /**
     * When null, nobody is notified. The listener runs only once everything is idle and the finish
     * was not forced by d() or d(item).
     */
    private AnimationsFinishedListener listener; //Interface which holds a method which Listener uses to notify that all the Animations done

    /**
     * Requests queued by the a and b overrides until a() runs them.
     */
    private final ArrayList<RecyclerView.w> pendingRemovals = new ArrayList<>();
    private final ArrayList<RecyclerView.w> pendingAdditions = new ArrayList<>();
    private final ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    private final ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Snapshots whose runnable may run later. They are kept so d(item) and d() can cancel waiting
     * entries, and so b() still reports busy.
     */
    private final ArrayList<ArrayList<RecyclerView.w>> additionsBatches = new ArrayList<>();
    private final ArrayList<ArrayList<MoveInfo>> movesBatches = new ArrayList<>();
    private final ArrayList<ArrayList<ChangeInfo>> changesBatches = new ArrayList<>();

    /**
     * Holders with a started animation. Each end callback removes its holder and then calls
     * dispatchAnimationsFinished.
     */
    private final ArrayList<RecyclerView.w> addAnimations = new ArrayList<>();
    private final ArrayList<RecyclerView.w> moveAnimations = new ArrayList<>();
    private final ArrayList<RecyclerView.w> removeAnimations = new ArrayList<>();
    private final ArrayList<RecyclerView.w> changeAnimations = new ArrayList<>();

    private static class MoveInfo {

        RecyclerView.w holder;
        int fromX, fromY, toX, toY;

        private MoveInfo(RecyclerView.w holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * The two-holder constructor leaves all coordinates at 0.
     */
    private static class ChangeInfo {
        RecyclerView.w oldHolder, newHolder;
        int fromX, fromY, toX, toY;

        private ChangeInfo(RecyclerView.w oldHolder, RecyclerView.w newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        private ChangeInfo(RecyclerView.w oldHolder, RecyclerView.w newHolder, int fromX, int fromY, int toX, int toY) {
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
     * Empty callbacks let each use override only what it needs.
     */
    private static class SimpleAnimatorListener implements q {

        // 动画开始
        @Override
        public void a(View view) {

        }

        // 动画结束
        @Override
        public void b(View view) {

        }

        // 动画取消
        @Override
        public void c(View view) {

        }
    }

    // 依次执行挂起的移除、移动、替换和添加动画
    @Override
    public void a() {

        // Order is removals, then moves and changes, then additions. Moves and changes wait g()
        // after removals, and additions wait for removals plus the longer of moves and changes.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();

        // With nothing queued, return without creating any batch.
        if (!removalsPending && !movesPending && !additionsPending && !changesPending)
            return;

        for (final RecyclerView.w holder : pendingRemovals)
            animateRemoveImpl(holder);
        pendingRemovals.clear();

        if (movesPending) {
            // Copy before clearing, since new requests may refill pendingMoves before the runnable
            // runs.
            final ArrayList<MoveInfo> moves = new ArrayList<>(pendingMoves);
            movesBatches.add(moves);
            pendingMoves.clear();
            Runnable mover = new Runnable() {
                @Override
                public void run() {
                    for (MoveInfo moveInfo : moves)
                        animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);

                    moves.clear();
                    // Dropping the finished batch lets b() report idle.
                    movesBatches.remove(moves);
                }
            };
            if (removalsPending) {
                // Element 0 exists because movesPending means the copy is non-empty. Any queued
                // view serves as the carrier passed to l.a.
                View view = moves.get(0).holder.a;
                l.a(view, mover, g());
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
                View view = changes.get(0).oldHolder.a;
                l.a(view, changer, g());
            } else changer.run();
        }

        if (additionsPending) {
            final ArrayList<RecyclerView.w> additions = new ArrayList<>(pendingAdditions);
            additionsBatches.add(additions);
            pendingAdditions.clear();
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.w holder : additions)
                        animateAddImpl(holder);

                    additions.clear();
                    additionsBatches.remove(additions);
                }
            };
            // For example, g() 120, e() 250 and h() 300 give 120 + max(250, 300) = 420 before
            // additions start.
            if (removalsPending || movesPending || changesPending) {
                long removeDuration = removalsPending ? g() : 0;
                long moveDuration = movesPending ? e() : 0;
                long changeDuration = changesPending ? h() : 0;
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                View view = additions.get(0).a;
                l.a(view, adder, totalDelay);
            } else adder.run();
        }
    }

    public void setListener(AnimationsFinishedListener listener) {
        this.listener = listener;
    }

    // 移除
    @Override
    public boolean a(final RecyclerView.w holder) {

        // Ending the holder's current work first keeps it from sitting in two lists at once.
        d(holder);
        pendingRemovals.add(holder);
        return true;
    }

    private void animateRemoveImpl(final RecyclerView.w holder) {

        final View view = holder.a;
        final p animation = l.i(view);
        animation.a(g()).a(0.5f).e(view.getWidth()/2).a(new SimpleAnimatorListener() {
            @Override
            public void a(View view) {
                l(holder);
            }

            @Override
            public void b(View view) {
                // Reset alpha and X so the view does not keep the removal look when used again.
                animation.a(null);
                view.setAlpha(1);
                view.setX(0);

                i(holder);
                removeAnimations .remove(holder);
                dispatchAnimationsFinished(false);
            }
        }).b();

        removeAnimations.add(holder);
    }

    // 添加
    @Override
    public boolean b(final RecyclerView.w holder) {

        d(holder);
        // The preset alpha 0.5 and X at minus half the width are the start state animateAddImpl
        // works from.
        holder.a.setAlpha(0.5f);
        holder.a.setX(-holder.a.getWidth()/2);
        pendingAdditions.add(holder);
        return true;
    }

    private void animateAddImpl(final RecyclerView.w holder) {

        final View view = holder.a;
        // Registered before starting, so b() is already busy if an end callback fires.
        addAnimations.add(holder);
        final p animation = l.i(view);
        animation.a(1.0F).e(view.getWidth()/2).a(f()).
                a(new SimpleAnimatorListener() {
                    @Override
                    public void a(View view) {
                        n(holder);
                    }

                    @Override
                    public void b(View view) {
                        animation.a(null);
                        k(holder);
                        addAnimations.remove(holder);
                        dispatchAnimationsFinished(false);
                    }

                    @Override
                    public void c(View view) {
                        // On cancel only alpha is restored.
                        view.setAlpha(1);
                    }
                }).b();
    }

    // 移动
    @Override
    public boolean a(final RecyclerView.w holder, int fromX, int fromY, int toX, int toY) {

        final View view = holder.a;
        // Adding the current translation makes a view caught mid-animation move from where it is
        // drawn. For example, fromX 0 with translationX 20 becomes 20, toX 100 gives delta 80, and
        // translationX becomes -80.
        fromX += holder.a.getTranslationX();
        fromY += holder.a.getTranslationY();
        d(holder);
        int delltaX = toX - fromX;
        int deltaY = toY - fromY;

        // With no distance, finish at once through j(holder) and return false, so nothing is
        // queued.
        if (delltaX ==0 && deltaY ==0) {
            j(holder);
            return false;
        }

        if (delltaX != 0) {
            // A negative delta keeps the view drawn at its old place until the queued move runs.
            view.setTranslationX(-delltaX);
        }

        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }

        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    private void animateMoveImpl(final RecyclerView.w holder, int fromX, int fromY, int toX, int toY) {

        final View view = holder.a;
        final int delltaX = toX - fromX;
        final int deltaY = toY - fromY;
        final p animation;

        if (delltaX != 0) {
            l.i(view).b(0.0F);
        }

        if (deltaY != 0) {
            l.i(view).c(0.0F);
        }

        moveAnimations.add(holder);
        animation = l.i(view);
        animation.a(e()).a(new SimpleAnimatorListener() {
            @Override
            public void a(View view) {
                m(holder);
            }

            @Override
            public void c(View view) {
                // On cancel the translation is cleared so the view is not left offset.
                if (delltaX != 0) {
                    view.setTranslationX(0);
                }
                if (deltaY != 0) {
                    view.setTranslationY(0);
                }
            }

            @Override
            public void b(View view) {
                animation.a(null);
                j(holder);
                moveAnimations.remove(holder);
                dispatchAnimationsFinished(false);
            }
        }).b();
    }

    // 替换
    @Override
    public boolean a(final RecyclerView.w oldHolder, final RecyclerView.w newHolder, int fromX, int fromY, int toX, int toY) {
        // Read before d(oldHolder), since ending queued work there can reset alpha and
        // translation. They are put back below so the view stays where it is drawn.
        final float prevTranslationX = oldHolder.a.getTranslationX();
        final float prevTranslationY = oldHolder.a.getTranslationY();
        final float prevAlpha = oldHolder.a.getAlpha();
        d(oldHolder);
        // Subtracting the current translation measures the delta from the drawn position.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);

        oldHolder.a.setTranslationX(prevTranslationX);
        oldHolder.a.setTranslationY(prevTranslationY);
        oldHolder.a.setAlpha(prevAlpha);

        // newHolder may be null, and then only the old view animates.
        if (newHolder != null && newHolder.a != null) {
            d(newHolder);
            newHolder.a.setTranslationX(-deltaX);
            newHolder.a.setTranslationY(-deltaY);
            newHolder.a.setAlpha(1);
        }

        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    private void animateChangeImpl(final ChangeInfo changeInfo) {

        final RecyclerView.w holder  = changeInfo.oldHolder;
        // Either holder can be null, also after endChangeFor cleared it.
        final View view = holder == null ? null : holder.a;
        final RecyclerView.w newHolder = changeInfo.newHolder;
        final View newView = newHolder == null ? null : newHolder.a;

        if (view != null) {
            changeAnimations.add(changeInfo.oldHolder);
            final p oldViewAnim = l.i(view).a(h());
            oldViewAnim.b(changeInfo.toX - changeInfo.fromX);
            oldViewAnim.c(changeInfo.toY - changeInfo.fromY);
            oldViewAnim.a(0.0F).a(
                    new SimpleAnimatorListener() {
                        @Override
                        public void a(View view) {
                            RecyclerItemAnimator.this.b(changeInfo.oldHolder, true);
                        }

                        @Override
                        public void b(View view) {
                            oldViewAnim.a(null);
                            // Alpha and translation are reset after the end so the view is left at
                            // its defaults.
                            view.setAlpha(1);
                            view.setTranslationX(0);
                            view.setTranslationY(0);

                            RecyclerItemAnimator.this.a(changeInfo.oldHolder, true);
                            changeAnimations.remove(changeInfo.oldHolder);
                            dispatchAnimationsFinished(false);
                        }
                    }).b();
        }

        if (newView != null) {
            changeAnimations.add(changeInfo.newHolder);
            final p newViewAnimation = l.i(newView);
            newViewAnimation.b(0.0F).c(0.0F).a(g()).d(0.95F).a(
                    new SimpleAnimatorListener() {
                        @Override
                        public void a(View view) {
                            RecyclerItemAnimator.this.b(changeInfo.newHolder, false);
                        }

                        @Override
                        public void b(View view) {
                            newViewAnimation.a(null);
                            newView.setAlpha(1);
                            newView.setTranslationX(0);
                            newView.setTranslationY(0);

                            RecyclerItemAnimator.this.a(changeInfo.newHolder, false);
                            changeAnimations.remove(changeInfo.newHolder);
                            dispatchAnimationsFinished(false);
                        }
                    }).b();
        }
    }

    // 是否还有挂起或正在执行的动画
    @Override
    public boolean b() {
        // Batches count as busy even before their runnable runs, so the finish callback cannot
        // fire between queuing and starting.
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
    public void d(RecyclerView.w item) {
        final View view = item.a;

        // Every loop below runs from the end because entries are removed while iterating.
        l.i(view).a();


        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            if (moveInfo.holder == item) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                j(item);
                pendingMoves.remove(moveInfo);
            }
        }

        // A change entry is dropped only once both its holders are cleared.
        removeChangeInfos(pendingChanges, item);

        if (pendingRemovals.remove(item)) {
            view.setAlpha(1);
            i(item);
        }
        if (pendingAdditions.remove(item)) {
            view.setAlpha(1);
            k(item);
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

            // Only the first match in each batch is ended.
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                if (moveInfo.holder == item) {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    j(item);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        movesBatches.remove(moves);
                    }
                    break;
                }

            }
        }

        for (int i = additionsBatches.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.w> additions = additionsBatches.get(i);
            if (additions.remove(item)) {
                view.setAlpha(1);
                k(item);
                if (additions.isEmpty()) {
                    additionsBatches.remove(additions);
                }
            }
        }

        removeAnimations.remove(item);
        addAnimations.remove(item);
        changeAnimations.remove(item);
        moveAnimations.remove(item);

        // Passing true lets i() run but keeps the listener from being called.
        dispatchAnimationsFinished(true);
    }

    // 立即结束所有动画
    @Override
    public void d() {

        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo item = pendingMoves.get(i);
            View view = item.holder.a;
            view.setTranslationX(0);
            view.setTranslationY(0);
            j(item.holder);
            pendingMoves.remove(i);
        }

        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.w item = pendingRemovals.get(i);
            i(item);
            pendingRemovals.remove(i);
        }

        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.w item = pendingAdditions.get(i);
            View view = item.a;
            view.setAlpha(1);
            k(item);
            pendingAdditions.remove(i);
        }

        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            endChange(pendingChanges.get(i));
        }
        // endChange clears holders but leaves entries in the list, so the list is emptied here.
        pendingChanges.clear();

        // After the pending lists are drained, a false b() means nothing is waiting or running.
        if (!b()) {
            return;
        }

        // Batches are emptied in place, so their queued runnables find nothing to start when they
        // run.
        for (int i = movesBatches.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesBatches.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                View view = moveInfo.holder.a;
                view.setTranslationX(0);
                view.setTranslationY(0);
                j(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    movesBatches.remove(moves);
                }
            }
        }

        for (int i = additionsBatches.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.w> additions = additionsBatches.get(i);
            for (int j = additions.size() - 1; j >= 0; j--) {
                RecyclerView.w item = additions.get(j);
                View view = item.a;
                view.setAlpha(1);
                k(item);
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
                if (changes.isEmpty()) {
                    changesBatches.remove(changes);
                }
            }
        }

        endAnimations(removeAnimations);
        endAnimations(moveAnimations);
        endAnimations(addAnimations);
        endAnimations(changeAnimations);

        i();
    }

    /**
     * Only ends each view's animation, and this method does not change the list.
     */
    private void endAnimations(List<RecyclerView.w> animations) {
        for (int i = animations.size() - 1; i >= 0; i--) {
            RecyclerView.w item = animations.get(i);
            View view = item.a;
            l.i(view).a();
        }
    }

    /**
     * Acts only when b() is false. i() is called, and the listener only when the finish was not
     * forced.
     */
    private void dispatchAnimationsFinished(boolean fromEndAllAnimations) {
        if (!b()) {
            i();
            if (!fromEndAllAnimations && listener != null) {
                listener.onFinished();
            }
        }
    }

    private void removeChangeInfos(List<ChangeInfo> infoList, RecyclerView.w item) {
        for (int i = infoList.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = infoList.get(i);
            if (endChangeFor(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    infoList.remove(changeInfo);
                }
            }
        }
    }

    private void endChange(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            endChangeFor(changeInfo, changeInfo.oldHolder);
        }
        if (changeInfo.newHolder != null) {
            endChangeFor(changeInfo, changeInfo.newHolder);
        }
    }

    /**
     * newHolder is checked first, so if both fields hold the item only newHolder is cleared.
     * Returns false when the item is in neither field.
     */
    private boolean endChangeFor(ChangeInfo changeInfo, RecyclerView.w item) {
        boolean oldItem = false;
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }

        // Alpha and translation are reset to defaults before a(item, oldItem) reports the item.
        item.a.setAlpha(1);
        item.a.setTranslationX(0);
        item.a.setTranslationY(0);
        a(item, oldItem);
        return true;
    }

    @Override
    public void g(RecyclerView.w viewHolder) {
        super.g(viewHolder);
    }

}
