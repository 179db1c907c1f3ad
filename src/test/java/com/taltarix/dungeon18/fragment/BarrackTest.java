package com.taltarix.dungeon18.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.taltarix.dungeon18.Main;
import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.battle.Item;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.EquipmentMastery;
import com.taltarix.dungeon18.struct.Veteran;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The barracks hold 20: a new veteran is stored below that, and takes a tapped slot at 20. */
@RunWith(RobolectricTestRunner.class)
public class BarrackTest {

  private final GameData data = GameData.getInstance();

  @Test
  public void aFullBarrackLetsTheNewVeteranReplaceTheTappedSlot() {
    Main main = Robolectric.buildActivity(Main.class).setup().get();
    data.save(main, "before");
    data.getFallenVeterans().clear();
    data.getVeterans().clear();
    for (int life = 0; life < 19; life++) { // appended at the end, sorted by life downwards
      data.setVeteran(life, veteran(HeroClass.NOVICE, life));
    }
    confirm(main, veteran(HeroClass.THIEF, 100)); // the 20th is stored, past the end
    assertEquals(20, data.getVeteranCount());
    assertNull(main.findViewById(R.id.list)); // back on the title

    confirm(main, veteran(HeroClass.THIEF, 200)); // the 21st goes to the barrack
    ((ListView) main.findViewById(R.id.list)).performItemClick(null, 3, 3); // NOVICE life 15's slot
    assertEquals(20, data.getVeteranCount());
    assertTrue(data.getVeterans().stream().anyMatch(v -> v.life == 200));
    assertFalse(data.getVeterans().stream().anyMatch(v -> v.life == 15));
    data.load(main, "before");
  }

  private static void confirm(Main main, Veteran veteran) {
    main.onColosseumResult(veteran,
        new ArrayList<>(Collections.singletonList(new EquipmentMastery(Item.IRON_SWORD, 1))));
    shadowOf(Looper.getMainLooper()).idle();
    ((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
    main.findViewById(R.id.veteran).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Veteran veteran(HeroClass kind, int life) {
    Veteran veteran = new Veteran();
    veteran.kind = kind;
    veteran.element = Item.NONE;
    veteran.life = life;
    return veteran;
  }
}
