/*
 * Single activity that shows every screen as a fragment in the content view and switches between
 * them when those fragments call back, with the title screen at the base of the back stack.
 * Screens opened from the title or the gallery are pushed. Result callbacks first pop the screen
 * that reported, then push the next one, so Back skips finished steps. It also drives in-app
 * billing through BillingHelper, sets G.premiumUnlocked when the premium purchase is reported,
 * loads game data on every resume, and saves it in the background on every pause.
 */
package com.taltarix.dungeon18;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.billingclient.api.f;
import com.taltarix.common.billing.BillingHelper;
import com.taltarix.dungeon18.battle.GiantRace;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.fragment.AlbumFragment;
import com.taltarix.dungeon18.fragment.AnotherDungeonFragment;
import com.taltarix.dungeon18.fragment.BarrackFragment;
import com.taltarix.dungeon18.fragment.ColosseumFragment;
import com.taltarix.dungeon18.fragment.DungeonFragment;
import com.taltarix.dungeon18.fragment.EquipmentCatalogFragment;
import com.taltarix.dungeon18.fragment.GalleryFragment;
import com.taltarix.dungeon18.fragment.LeaderboardFragment;
import com.taltarix.dungeon18.fragment.LegionTrainerFragment;
import com.taltarix.dungeon18.fragment.MonsterGuideFragment;
import com.taltarix.dungeon18.fragment.OnDoneCallback;
import com.taltarix.dungeon18.fragment.RagnarokFragment;
import com.taltarix.dungeon18.fragment.Refreshable;
import com.taltarix.dungeon18.fragment.SearchAnotherDungeonFragment;
import com.taltarix.dungeon18.fragment.SelectClassFragment;
import com.taltarix.dungeon18.fragment.SelectEquipmentFragment;
import com.taltarix.dungeon18.fragment.SelectGiantFragment;
import com.taltarix.dungeon18.fragment.SoulMasterFragment;
import com.taltarix.dungeon18.fragment.SummaryFragment;
import com.taltarix.dungeon18.fragment.Tickable;
import com.taltarix.dungeon18.fragment.TitleFragment;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.BossKill;
import com.taltarix.dungeon18.struct.EquipmentMastery;
import com.taltarix.dungeon18.struct.Veteran;

import java.util.ArrayList;
import java.util.List;

public class Main extends FragmentActivity implements TitleFragment.TitleListener,
    SelectClassFragment.SelectClassCallback,
    DungeonFragment.DungeonCallback, ColosseumFragment.ColosseumCallback,
    SelectEquipmentFragment.SelectEquipmentCallback, GalleryFragment.GalleryCallback,
    SearchAnotherDungeonFragment.SearchAnotherDungeonCallback, OnDoneCallback,
    SelectGiantFragment.SelectGiantCallback, BillingHelper.BillingListener {

  private Refreshable backHandler;
  private android.support.v4.app.FragmentManager fragmentManager;
  private BillingHelper billingHelper;
  /**
   * Registered by a fragment through setPremiumListener() and ticked when the premium purchase is
   * reported, so that fragment can update itself.
   */
  private Tickable premiumListener;

  @Override
  public void onGiantSelected(GiantRace giant) {
    // Nothing is popped first, so Back from the fight returns to the giant selection screen.
    fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).
        addToBackStack("fight_giant").replace(android.R.id.content, RagnarokFragment.newInstance(giant)).commit();
  }

  public void setPremiumListener(Tickable premiumListener) {
    this.premiumListener = premiumListener;
  }

  @Override
  public void onVeteranConfirmed(Veteran veteran) {
    // A null veteran pops at once, back to the previous screen. Otherwise the confirming screen is
    // popped and a barrack for that veteran takes its place.
    if (null == veteran) {
      fragmentManager.popBackStackImmediate();
    } else {
      // popBackStack() is queued, but it runs before the commit below because both go through the
      // same queue. The barrack therefore replaces the popped screen instead of stacking on it.
      fragmentManager.popBackStack();
      fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).
          addToBackStack("title").replace(android.R.id.content, BarrackFragment.newInstance(veteran)).commit();
    }
  }

  @Override
  public void onColosseumResult(Veteran veteran,
      ArrayList<EquipmentMastery> equipmentList) {
    fragmentManager.popBackStack();
    fragmentManager.beginTransaction().addToBackStack("title").
        replace(android.R.id.content, SelectEquipmentFragment.newInstance(veteran, equipmentList))
        .commit();
  }

  @Override
  public void onDeviceSelected(String address) {
    fragmentManager.popBackStack();
    fragmentManager.beginTransaction().addToBackStack("title")
        .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left,
            android.R.anim.slide_out_right)
        .replace(android.R.id.content, AnotherDungeonFragment.newInstance(address)).commit();
  }

  @Override
  public void onPurchasesUpdated(List<f> purchases) {
    // Each element is matched by the string its a() returns. Only "premium_version" is acted on,
    // and only while a premium listener is registered.
    for (f purchase : purchases) {
      switch (purchase.a()) {
        case "premium_version":
          if (null != premiumListener) {
            G.premiumUnlocked = true;
            premiumListener.tick();
          }
          break;
      }
    }

  }

  @Override
  public void onClassSelected(boolean colosseum, HeroClass heroClass) {
    // Both branches drop the class picker and open the chosen mode with the picked class; the flag
    // only decides between colosseum and dungeon.
    if (colosseum) {
      fragmentManager.popBackStack();
      fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
          android.R.anim.slide_in_left, android.R.anim.slide_out_right)
          .addToBackStack("title").replace(android.R.id.content, ColosseumFragment.newInstance(heroClass)).commit();
    } else {
      fragmentManager.popBackStack();
      fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
          android.R.anim.slide_in_left, android.R.anim.slide_out_right)
          .addToBackStack("title").replace(android.R.id.content, DungeonFragment.newInstance(heroClass)).commit();
    }
  }

  @Override
  public void onDungeonResult(boolean won, ArrayList<BossKill> bossKills) {
    // Example: the stack is title, class picker, dungeon. The picker was already popped in
    // onClassSelected, so here the dungeon is popped, and Back from the summary lands on the
    // title.
    fragmentManager.popBackStack();
    fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).
        addToBackStack("title").replace(android.R.id.content, SummaryFragment.newInstance(won, bossKills))
        .commit();
  }

  @Override
  public void openDungeon() {
    // The boolean tells SelectClassFragment which mode it serves, and it comes back as the first
    // argument of onClassSelected.
    fragmentManager.beginTransaction().addToBackStack("title").replace(android.R.id.content, SelectClassFragment.newInstance(false))
        .commit();
  }

  @Override
  public void openColosseum() {
    fragmentManager.beginTransaction().addToBackStack("title").replace(android.R.id.content, SelectClassFragment.newInstance(true))
        .commit();
  }

  @Override
  public void openRagnarok() {
    fragmentManager.beginTransaction().addToBackStack("title").replace(android.R.id.content, SelectGiantFragment.newInstance())
        .commit();
  }

  @Override
  public void openGallery() {
    fragmentManager.beginTransaction().addToBackStack("title").replace(android.R.id.content, GalleryFragment.newInstance())
        .commit();
  }

  @Override
  public void openPortal() {
    fragmentManager.beginTransaction().addToBackStack("title")
        .replace(android.R.id.content, SearchAnotherDungeonFragment.newInstance()).commit();
  }

  @Override
  public void openVersion() {
    // Only starts the purchase flow; the outcome arrives later through onPurchasesUpdated.
    billingHelper.purchase("premium_version", "inapp");


  }

  @Override
  public void onLegionTrainerSelected() {
    fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).
        addToBackStack("fight_giant").replace(android.R.id.content, LegionTrainerFragment.newInstance()).commit();
  }

  @Override
  public void onSoulMasterSelected() {
    fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).
        addToBackStack("fight_giant").replace(android.R.id.content, SoulMasterFragment.newInstance()).commit();
  }

  @Override
  public void onDone() {
    // Pops at once, so the screen that reported done is gone before this call returns.
    fragmentManager.popBackStackImmediate();
  }

  @Override
  public void onBackPressed() {
    if (null != backHandler) {
      backHandler.refresh();
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fragmentManager = getSupportFragmentManager();
    // The title is added without a back-stack entry, so it stays as the base and Back from it
    // leaves the activity.
    fragmentManager.beginTransaction().replace(android.R.id.content, TitleFragment.newInstance()).commit();
    // Created once per activity and released in onDestroy().
    billingHelper = new BillingHelper(this, this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (null != billingHelper) {
      billingHelper.release();
    }
  }

  @Override
  protected void onPause() {
    // Started before super.onPause(). The save runs on AsyncTask's background thread, so pausing
    // does not wait for it.
    new SaveTask().execute();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads saved data under the key "d18" on every resume, the same key SaveTask writes.
    GameData.getInstance().load(this, "d18");
    if (null != billingHelper) {
      // Purchases are re-queried only when the helper reports response code 0.
      if (billingHelper.getResponseCode() == 0) {
        billingHelper.queryPurchases();
      }
    }
  }

  @Override
  public void openEquipment() {
    // Gallery sub-screens set enter, exit, pop-enter and pop-exit animations, so Back slides them
    // out as well.
    fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
        android.R.anim.slide_in_left, android.R.anim.slide_out_right).
        addToBackStack("gallery").replace(android.R.id.content, EquipmentCatalogFragment.newInstance()).commit();
  }

  @Override
  public void openMonsters() {
    fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
        android.R.anim.slide_in_left, android.R.anim.slide_out_right).
        addToBackStack("gallery").replace(android.R.id.content, MonsterGuideFragment.newInstance()).commit();
  }

  @Override
  public void openLeaderboard() {
    fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
        android.R.anim.slide_in_left, android.R.anim.slide_out_right).
        addToBackStack("gallery")
        .replace(android.R.id.content, LeaderboardFragment.newInstance()).commit();
  }

  @Override
  public void openBarracks() {
    fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
        android.R.anim.slide_in_left, android.R.anim.slide_out_right).
        addToBackStack("gallery")
        .replace(android.R.id.content, BarrackFragment.newInstance(null)).commit();
  }

  @Override
  public void openHeroAlbum() {
    fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
        android.R.anim.slide_in_left, android.R.anim.slide_out_right).
        addToBackStack("gallery")
        .replace(android.R.id.content, AlbumFragment.newInstance(true)).commit();
  }

  @Override
  public void openGiantAlbum() {
    fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
        android.R.anim.slide_in_left, android.R.anim.slide_out_right).
        addToBackStack("gallery")
        .replace(android.R.id.content, AlbumFragment.newInstance(false)).commit();
  }

  @Override
  public void onBillingReady() {

  }

  /**
   * Runs save() off the main thread. It stops at the first call that returns true, and no result
   * is returned to the activity either way.
   */
  private class SaveTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
      // retry saving up to 5 times
      for (int i = 0; i < 5; i++) {
        if (GameData.getInstance().save(Main.this, "d18")) {
          break;
        }
      }
      return null;
    }
  }

}
