/*
 * Declares one tick() callback taking no arguments and returning nothing.
 */
package com.taltarix.dungeon18.fragment;

public interface Tickable {
	void tick();
}
