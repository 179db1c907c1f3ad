/*
 * Lets a fragment tell its host activity that it has finished.
 */
package com.taltarix.dungeon18.fragment;

public interface OnDoneCallback {
	void onDone();
}
