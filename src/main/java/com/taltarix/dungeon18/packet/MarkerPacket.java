/*
 * Declares no data; only its id and interfaces distinguish it.
 */
package com.taltarix.dungeon18.packet;

class MarkerPacket extends RegistryImpl.DataStore implements RegistryImpl.Sendable, RegistryImpl.Loadable {
    MarkerPacket() {
        super(701);
    }
}
