/*
 * Three parallel int arrays of length 3 (icons, kinds, values), all starting at 0.
 */
package com.taltarix.dungeon18.struct;

public class Triple {
	public final int[] icons;
	public final int[] kinds;
	public final int[] values;
	
	public Triple() {
		this.icons = new int[3];
		this.kinds = new int[3];
		this.values = new int[3];
	}
}
