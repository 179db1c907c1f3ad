/*
 * Sender's seed and player name, exchanged first after connecting.
 */
package com.taltarix.dungeon18.bluetooth;

class SeedMessage {
    long seed;
    String playerName;
}
