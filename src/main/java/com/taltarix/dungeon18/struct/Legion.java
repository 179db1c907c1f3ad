package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.HeroClass;

public class Legion extends InRagnarok {
	public final HeroClass unitType;
	public int range;
	public int savedSpeed;
	public int power;
	
	public Legion(Veteran base) {
		this.unitType = base.kind;
		// Copies the veteran's ability stats. Range, savedSpeed and power stay 0.
		this.copyFrom(base);
		this.ready = true;
		this.shiftStats();
	}
}
