/*
 * Persists the dismissed hints as a run of 4-byte Help ids. save writes each id in list order into
 * a 512-byte buffer, and load clears the list and maps each int back through Help.fromId.
 */
package com.taltarix.dungeon18.packet;

import com.taltarix.dungeon18.battle.Help;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class HintStore extends RegistryImpl.DataStore {

	final ArrayList<Help> hints = new ArrayList<>();

	HintStore() {
		super(-1446806193);
	}

	/**
	 * The empty override leaves hints untouched whenever reset is called on this store.
	 */
	@Override
	void reset() {
	}

	@Override
	void load(byte[] bytes) {
		ByteBuffer buf = ByteBuffer.wrap(bytes);

		hints.clear();

		while (buf.hasRemaining()) {
			hints.add(Help.fromId(buf.getInt()));
		}
	}

	@Override
	byte[] save() {
		// 512 bytes hold 128 ids; GameData.dismissHelp never adds a hint that is already in the
		// list.
		ByteBuffer buf = ByteBuffer.allocate(512);

		for (Help hint : hints) {
			buf.putInt(hint.id);
		}

		return toBytes(buf);
	}
}
