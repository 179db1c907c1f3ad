/*
 * Starts Main over a prepared save file in which the FAIRY is locked, then clicks the version
 * button twice. The first click happens while the billing service owns nothing, the second after
 * it reports "premium_version" as owned. Each click is checked against the premium flag, the
 * button's look and listener, and the fairy's unlock. reset restores the service, the flag and the
 * GameData snapshot saved as "before"; on the first call that file may not exist yet, and load
 * then leaves the data as it is.
 */
package com.taltarix.dungeon18;

import static org.junit.Assert.*;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.android.billingclient.api.BillingService;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Character;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The version button buys premium through BillingHelper and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

  private final Context app = RuntimeEnvironment.getApplication();
  private final GameData data = GameData.getInstance();

  @After
  public void reset() {
    BillingService.setOwned();
    G.premiumUnlocked = false;
    data.load(app, "before");
  }

  @Test
  public void versionButtonUnlocksPremiumOnlyWhenTheServiceReportsItOwned() throws IOException {
    reset();
    data.save(app, "before");
    // The first int is the store id the registry matches. The length starts as a placeholder 0 and
    // is patched once the characters are written.
    ByteBuffer buf = ByteBuffer.allocate(4096).putInt(1764861252).putInt(0); // HeroStore's record:
    for (HeroClass job : HeroClass.values()) { // today's heroes with the fairy locked, read on resume
      (job == HeroClass.FAIRY ? new Character(job) : data.getCharacter(job)).write(buf);
    }
    // An absolute putInt at index 4 overwrites the placeholder with the number of bytes after the
    // 8-byte header, without moving the position.
    buf.putInt(4, buf.position() - 8);
    // The record is written under "d18", the file Main reads back when it resumes.
    try (OutputStream out = app.openFileOutput("d18", Context.MODE_PRIVATE)) {
      out.write(buf.array(), 0, buf.position());
    }
    Main main = Robolectric.buildActivity(Main.class).setup().get();
    TextView version = main.findViewById(R.id.version);

    version.performClick(); // the stand-in owns nothing
    // checkUnlocks runs after each click, so the fairy's state reflects whether premium was
    // granted.
    data.checkUnlocks();
    assertFalse(G.premiumUnlocked);
    assertTrue(version.hasOnClickListeners());
    assertFalse(data.getCharacter(HeroClass.FAIRY).isUnlocked(false));

    BillingService.setOwned("premium_version");
    version.performClick();
    data.checkUnlocks();
    assertTrue(G.premiumUnlocked);
    // After a successful purchase the listener is removed, the background is cleared and the text
    // takes the rare colour.
    assertFalse(version.hasOnClickListeners());
    assertNull(version.getBackground());
    assertEquals(ContextCompat.getColor(main, R.color.rare), version.getCurrentTextColor());
    assertTrue(data.getCharacter(HeroClass.FAIRY).isUnlocked(false));
  }
}
