package com.taltarix.dungeon18.struct;

import com.taltarix.dungeon18.battle.GiantRace;

public class Giant extends InRagnarok {
	public final GiantRace template;

	public Giant(GiantRace floor) {
		this.template = floor;
		this.copyFrom(floor.bonus);
		// Both life bounds start at the life copied from the floor ability.
		this.lastLife = this.life;
		this.maxLife = this.life;
		this.ready = true;
		this.shiftStats();
	}
	
	public void setLevel(int level) {
		// When no card matches, action becomes null and actionCountdown keeps its previous value.
		this.action = this.template.findCard(level, this.life);
		if (this.action != null) {
			this.actionCountdown = this.action.cost;
		}
	}
}
