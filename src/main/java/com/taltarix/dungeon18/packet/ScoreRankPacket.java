/*
 * Stores hero score records as ten 4-byte ints each, 40 bytes per hero. load refills and sorts the
 * list that GameData.getHeroes returns, while save writes this object's own heroes field.
 */
package com.taltarix.dungeon18.packet;

import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.struct.ScoreHero;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

class ScoreRankPacket extends RegistryImpl.DataStore {
    final ArrayList<ScoreHero> heroes = new ArrayList<>();

    ScoreRankPacket() {
        super(601);
    }

    @Override
    void load(byte[] data) {
        ArrayList<ScoreHero> heroes = GameData.getInstance().getHeroes();
        heroes.clear();
        ByteBuffer buf = ByteBuffer.wrap(data);
        while (buf.hasRemaining()) {
            ScoreHero s = new ScoreHero();
            s.kind = HeroClass.fromId(buf.getInt());
            s.life = buf.getInt();
            s.attack = buf.getInt();
            s.defense = buf.getInt();
            s.speed = buf.getInt();
            // gold and experience slots, which ScoreHero does not keep
            buf.getInt();
            buf.getInt();
            // unused slot
            buf.getInt();
            s.floor = buf.getInt();
            s.turn = buf.getInt();
            // Score 0 marks these heroes as local; BluetoothClient syncs only heroes with score 0
            // and stamps received ones with the peer's seed.
            s.score = 0L;
            heroes.add(s);
        }
        Collections.sort(heroes);
    }

    @Override
    byte[] save() {
        // At 40 bytes a record, 1024 bytes hold 25 heroes; a 26th makes putInt throw
        // BufferOverflowException.
        ByteBuffer buf = ByteBuffer.allocate(1024);
        for (ScoreHero s : heroes) {
            buf.putInt(s.kind.id);
            buf.putInt(s.life);
            buf.putInt(s.attack);
            buf.putInt(s.defense);
            buf.putInt(s.speed);
            // Zeros fill the three slots that load skips.
            buf.putInt(0);
            buf.putInt(0);
            buf.putInt(0);
            buf.putInt(s.floor);
            buf.putInt(s.turn);
        }
        buf.flip();
        byte[] data = new byte[buf.limit()];
        buf.get(data);
        return data;
    }
}
