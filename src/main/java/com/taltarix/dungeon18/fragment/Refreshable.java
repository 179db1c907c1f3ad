/*
 * Declares one refresh() callback taking no arguments and returning nothing.
 */
package com.taltarix.dungeon18.fragment;

public interface Refreshable {
	void refresh();
}
