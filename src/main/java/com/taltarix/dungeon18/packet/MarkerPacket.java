package com.taltarix.dungeon18.packet;

class MarkerPacket extends Storage.DataStore implements Storage.Sendable, Storage.Loadable {
    MarkerPacket() {
        super(701);
    }
}
