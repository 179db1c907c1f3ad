/*
 * Persists the hero list. save writes each Character into a 4096-byte buffer in list order, and
 * load rebuilds the list by reading Characters back until no bytes remain, so each Character must
 * read exactly the bytes it wrote.
 */
package com.taltarix.dungeon18.packet;

import com.taltarix.dungeon18.struct.Character;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class HeroStore extends RegistryImpl.DataStore {

	final ArrayList<Character> heroes = new ArrayList<>();

	HeroStore() {
		super(1764861252);
	}

	@Override
	void load(byte[] bytes) {
		ByteBuffer buf = ByteBuffer.wrap(bytes);

		// Cleared first so a load replaces the defaults from GameData.initDefaults rather than
		// appending to them.
		heroes.clear();

		while (buf.hasRemaining()) {
			heroes.add(new Character(buf));
		}
	}

	@Override
	byte[] save() {
		ByteBuffer buf = ByteBuffer.allocate(4096);

		for (Character hero : heroes) {
			hero.write(buf);
		}

		return toBytes(buf);
	}
}
