/*
 * Pairs a wire tag with its payload while queued for sending.
 */
package com.taltarix.dungeon18.bluetooth;

class Envelope {
    final int tag;
    final Object payload;

    Envelope(int tag, Object payload) {
        this.tag = tag;
        this.payload = payload;
    }
}
