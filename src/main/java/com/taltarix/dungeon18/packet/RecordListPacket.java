/*
 * Serializes Placement records back to back with no count. load reads until the data is used up
 * and replaces the held list, and save fits the records into a 4096-byte buffer.
 */
package com.taltarix.dungeon18.packet;

import com.taltarix.dungeon18.struct.Placement;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class RecordListPacket extends RegistryImpl.DataStore {
    final ArrayList<Placement> records = new ArrayList<>();

    RecordListPacket() {
        super(501);
    }

    @Override
    void load(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        records.clear();
        while (buf.hasRemaining()) {
            records.add(new Placement(buf));
        }
    }

    @Override
    byte[] save() {
        ByteBuffer buf = ByteBuffer.allocate(4096);
        for (Placement r : records) {
            r.write(buf);
        }
        return toBytes(buf);
    }
}
