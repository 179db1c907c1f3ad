/*
 * Serializes two lists of Veteran records, active and fallen, each prefixed by an int count. load
 * must read them in the order save writes them, because the second count sits right after the last
 * record of the first list.
 */
package com.taltarix.dungeon18.packet;

import com.taltarix.dungeon18.struct.Veteran;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class VeteranListPacket extends RegistryImpl.DataStore {
    final ArrayList<Veteran> veterans = new ArrayList<>();
    final ArrayList<Veteran> fallenVeterans = new ArrayList<>();

    VeteranListPacket() {
        super(-1389308158);
    }

    @Override
    void load(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        veterans.clear();
        int count = buf.getInt();
        for (int i = 0; i < count; i++) {
            veterans.add(new Veteran(buf));
        }
        fallenVeterans.clear();
        count = buf.getInt();
        for (int i = 0; i < count; i++) {
            fallenVeterans.add(new Veteran(buf));
        }
    }

    @Override
    byte[] save() {
        // Both lists together, including the two 4-byte counts, must fit in 8192 bytes.
        ByteBuffer buf = ByteBuffer.allocate(8192);
        buf.putInt(veterans.size());
        for (Veteran v : veterans) {
            v.write(buf);
        }
        buf.putInt(fallenVeterans.size());
        for (Veteran v : fallenVeterans) {
            v.write(buf);
        }
        buf.flip();
        byte[] data = new byte[buf.limit()];
        buf.get(data);
        return data;
    }
}
