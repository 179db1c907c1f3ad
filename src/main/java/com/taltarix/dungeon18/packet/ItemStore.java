/*
 * Persists the collected items as 4-byte ids. save writes item ids in list order, and load clears
 * the list and rebuilds it through Item.fromId.
 */
package com.taltarix.dungeon18.packet;

import com.taltarix.dungeon18.battle.Item;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class ItemStore extends RegistryImpl.DataStore {

	final ArrayList<Item> items = new ArrayList<>();

	ItemStore() {
		super(401);
	}

	@Override
	void load(byte[] bytes) {
		ByteBuffer buf = ByteBuffer.wrap(bytes);

		items.clear();

		while (buf.hasRemaining()) {
			items.add(Item.fromId(buf.getInt()));
		}
	}

	@Override
	byte[] save() {
		// 512 bytes hold 128 ids; GameData.unlockItem keeps the ids unique and sorted before they
		// reach here.
		ByteBuffer buf = ByteBuffer.allocate(512);

		for (Item item : items) {
			buf.putInt(item.id);
		}

		return toBytes(buf);
	}
}
