/*
 * Per-tag codec and handler; receive passes null to handle when the payload has no bytes.
 */
package com.taltarix.dungeon18.bluetooth;

import java.nio.ByteBuffer;

abstract class Channel<T> {

    void handle(T payload) {
    }

    void write(ByteBuffer buf, T payload) {
    }

    T read(ByteBuffer buf) {
        return null;
    }

    void receive(ByteBuffer buf) {
        handle(buf.hasRemaining() ? read(buf) : null);
    }
}
