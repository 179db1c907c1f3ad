/*
 * Applies per-hero stats from saved bytes onto the heroes GameData already holds; it keeps no list
 * of its own.
 */
package com.taltarix.dungeon18.packet;

import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.struct.Character;

import java.nio.ByteBuffer;

class StatsLoader extends RegistryImpl.DataStore implements RegistryImpl.Loadable {

	StatsLoader() {
		super(1000);
	}

	@Override
	void load(byte[] bytes) {
		ByteBuffer buf = ByteBuffer.wrap(bytes);

		// Each record is five big-endian ints, 20 bytes in all: class id, flags, exp, str and agi.
		// A length that is not a multiple of 20 makes getInt throw BufferUnderflowException.
		while (buf.hasRemaining()) {
			HeroClass job = HeroClass.fromId(buf.getInt());
			int flags = buf.getInt();
			int exp = buf.getInt();
			int str = buf.getInt();
			int agi = buf.getInt();

			// Goes through getInstance, so this must run after GameData's constructor has
			// returned.
			Character hero = GameData.getInstance().getCharacter(job);

			if ((flags & 0x01) != 0) {
				hero.unlock();
			}

			if ((flags & 0x04) != 0) {
				hero.unlockColosseum();
			}

			// Each of the four high bits adds one to its counter only while it is below 3, e.g.
			// gold 2 becomes 3 while gold 3 stays 3.
			if ((flags & 0x10000) != 0 && 3 > hero.gold) {
				++hero.gold;
			}

			if ((flags & 0x20000) != 0 && 3 > hero.rank) {
				++hero.rank;
			}

			if ((flags & 0x40000) != 0 && 3 > hero.fatigue) {
				++hero.fatigue;
			}

			if ((flags & 0x80000) != 0 && 3 > hero.score) {
				++hero.score;
			}

			// Exp goes through setExp, while str and agi are handed to the raise methods as read,
			// after the flags are applied.
			hero.setExp(exp);
			hero.raiseStr(str);
			hero.raiseAgi(agi);
		}
	}
}
