package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.HeroClass;

public class Legion extends InRagnarok {
	public final HeroClass unitType;
	public int range;
	public int rank;
	public int rosterIndex;
	
	public Legion(Veteran base) {
		this.unitType = base.kind;
		// Copies the veteran's ability stats. Range, rank and rosterIndex stay 0.
		this.copyFrom(base);
		this.ready = true;
		this.shiftStats();
	}
}
