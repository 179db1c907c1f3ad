package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.GiantRace;

public class Giant extends InRagnarok {
	public final GiantRace template;

	public Giant(GiantRace floor) {
		this.template = floor;
		this.copyFrom(floor.bonus);
		// Both level bounds start at the life copied from the floor ability.
		this.endLevel = this.life;
		this.startLevel = this.life;
		this.ready = true;
		this.shiftStats();
	}
	
	public void setLevel(int level) {
		// When no card matches, element becomes null and level keeps its previous value.
		this.element = this.template.findCard(level, this.life);
		if (this.element != null) {
			this.level = this.element.cost;
		}
	}
}
