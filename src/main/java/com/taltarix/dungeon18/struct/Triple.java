package com.taltarix.dungeon18.struct;

/**
 * Three int arrays, each fixed at length 3. The references are final but the contents are mutable.
 */
public class Triple {
	public final int[] weights;
	public final int[] counts;
	public final int[] levels;
	
	public Triple() {
		this.weights = new int[3];
		this.counts = new int[3];
		this.levels = new int[3];
	}
}
