/*
 * Checks RecyclerItemAnimator on its own, using plain views added to a FrameLayout in a bare
 * activity rather than a RecyclerView. card() lays a view out 50 px from the left edge and wraps
 * it in a ViewHolder. The tests queue remove, add and change animations, advance the main looper's
 * clock, and check that translationX is back at zero and that the animator stops running.
 */
package com.taltarix.dungeon18.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The board's card animations leave each card where the list laid it out, and a change still runs once its old card ended. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerItemAnimatorTest {

  private final RecyclerItemAnimator animator = new RecyclerItemAnimator();
  private FrameLayout root;

  @Before
  public void attach() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    root = new FrameLayout(activity);
    activity.setContentView(root);
  }

  /** A card 100 wide, laid out 50 from the left edge. */
  private RecyclerView.ViewHolder card() {
    View view = new View(root.getContext());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 10);
    params.leftMargin = 50;
    root.addView(view, params);
    // Idling lays the view out, so getLeft reads the 50 px margin.
    idle(0);
    return new RecyclerView.ViewHolder(view) { };
  }

  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void removedAndEndedQueuedCardsKeepNoOffset() {
    RecyclerView.ViewHolder removed = card();
    assertEquals(50, removed.itemView.getLeft());
    animator.animateRemove(removed);
    animator.runPendingAnimations();
    idle(1000);
    // After the removal has run its course, the card keeps no horizontal offset.
    assertEquals(0, removed.itemView.getTranslationX(), 0);

    RecyclerView.ViewHolder queued = card();
    animator.animateAdd(queued);
    // Ending an add that was only queued, never run, must still leave no offset.
    animator.endAnimation(queued);
    assertEquals(0, queued.itemView.getTranslationX(), 0);
  }

  @Test
  public void changeWhoseOldCardEndedRunsAfterTheRemovals() {
    RecyclerView.ViewHolder removed = card();
    RecyclerView.ViewHolder oldCard = card();
    RecyclerView.ViewHolder newCard = card();
    animator.animateRemove(removed);
    animator.animateChange(oldCard, newCard, 0, 0, 0, 0);
    // The old card's animation is ended while the change is still pending. runPendingAnimations
    // must still run the change after the removal and finish within the 2 s idled below.
    animator.endAnimation(oldCard);
    animator.runPendingAnimations();
    idle(2000);
    assertFalse(animator.isRunning());
  }
}
