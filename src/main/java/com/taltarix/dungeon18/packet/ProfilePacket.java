/*
 * Serializes the player's level, seed and name plus a table of names keyed by long values. The
 * layout is level (int), seed (long), name as an int byte count followed by UTF-8 bytes, then an
 * entry count and, per entry, a long key and another length-prefixed UTF-8 string. load and save
 * must keep this order.
 */
package com.taltarix.dungeon18.packet;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

class ProfilePacket extends RegistryImpl.DataStore {
    public int level;
    public long seed;
    public String name;
    public android.support.v4.util.LongSparseArray<String> dictionary;

    ProfilePacket() {
        super(801);
        // an empty name makes SearchAnotherDungeonFragment use the default one
        this.name = "";
        this.dictionary = new android.support.v4.util.LongSparseArray<>();
    }

    @Override
    void load(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        this.level = buf.getInt();
        this.seed = buf.getLong();
        byte[] bytes = new byte[buf.getInt()];
        buf.get(bytes);
        this.name = new String(bytes, Charset.forName("UTF-8"));
        // Cleared first so a reload replaces the entries instead of merging them.
        this.dictionary.clear();
        int count = buf.getInt();
        for (int i = 0; i < count; i++) {
            long peerSeed = buf.getLong();
            bytes = new byte[buf.getInt()];
            buf.get(bytes);
            this.dictionary.put(peerSeed, new String(bytes, Charset.forName("UTF-8")));
        }
    }

    @Override
    byte[] save() {
        // Everything must fit in 1024 bytes: 20 fixed bytes plus the name, then 12 bytes plus the
        // name bytes for each entry.
        ByteBuffer buf = ByteBuffer.allocate(1024);
        buf.putInt(this.level);
        buf.putLong(this.seed);
        byte[] bytes = this.name.getBytes(Charset.forName("UTF-8"));
        buf.putInt(bytes.length);
        buf.put(bytes);
        int count = this.dictionary.size();
        buf.putInt(count);
        for (int i = 0; i < count; i++) {
            buf.putLong(this.dictionary.keyAt(i));
            bytes = this.dictionary.valueAt(i).getBytes(Charset.forName("UTF-8"));
            buf.putInt(bytes.length);
            buf.put(bytes);
        }
        return toBytes(buf);
    }
}
