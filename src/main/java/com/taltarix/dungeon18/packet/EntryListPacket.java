/*
 * Serializes Stage records back to back with no count. load replaces the held entries by reading
 * Stage records until the bytes run out, and save writes them into a 2048-byte buffer.
 */
package com.taltarix.dungeon18.packet;

import com.taltarix.dungeon18.struct.Stage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class EntryListPacket extends RegistryImpl.DataStore {
    final ArrayList<Stage> entries = new ArrayList<>();

    EntryListPacket() {
        super(-185518430);
    }

    @Override
    void load(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        entries.clear();
        while (buf.hasRemaining()) {
            entries.add(new Stage(buf));
        }
    }

    @Override
    byte[] save() {
        ByteBuffer buf = ByteBuffer.allocate(2048);
        for (Stage e : entries) {
            e.write(buf);
        }
        return toBytes(buf);
    }
}
