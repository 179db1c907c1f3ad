/*
 * Builds an expandable list describing one GiantRace, with groups chosen once from its Stage in
 * GameData. A description group is always present; attribute, skill and soul groups appear only
 * once the stage is cleared, and the last two only when it has cards or encounters. Positions map
 * through groupTypes to a kind, and the group, count and child methods all switch on that kind.
 * Each builder re-reads the Stage, so text follows its current state even though the set of groups
 * stays fixed.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.GiantRace;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.struct.Card;
import com.taltarix.dungeon18.struct.Stage;
import com.taltarix.dungeon18.view.GroupTitleView;
import com.taltarix.dungeon18.view.ProfileBaseAttributeView;
import com.taltarix.dungeon18.view.ProfileDescriptionView;
import com.taltarix.dungeon18.view.SoulView;
import com.taltarix.dungeon18.view.ProfileUniqueSkillView;

import java.util.ArrayList;

class HeroDetailAdapter extends BaseExpandableListAdapter {

	private final Context context;

	private final GiantRace giant;

	// group kinds shown: 0 description, 1 attributes, 2 skills, 3 souls
	private final ArrayList<Integer> groupTypes;

	public HeroDetailAdapter(Context context, GiantRace giant) {
		this.context = context;
		this.giant = giant;
		Stage stage = GameData.getInstance().getStage(giant);
		// Example: a cleared stage with two cards and no encounters gives [0, 1, 2], so three
		// groups with 1, 1 and 2 children; an uncleared stage gives only [0].
		groupTypes = new ArrayList<Integer>();
		groupTypes.add(0);
		if (stage.isCleared()) {
			groupTypes.add(1);
			if (!stage.cards.isEmpty()) {
				groupTypes.add(2);
			}
			if (!stage.encounters.isEmpty()) {
				groupTypes.add(3);
			}
		}
	}

	private int getGroupTitle(int groupType) {
		switch (groupType) {
		case 0:
			// While the stage is not cleared, the description group doubles as the
			// unlock-condition group.
			return GameData.getInstance().getStage(giant).isCleared() ? R.string.profile_description
					: R.string.profile_unlock_condition;
		case 1:
			return R.string.profile_base_attribute;
		case 2:
			return R.string.profile_unique_skill;
		case 3:
			return R.string.profile_soul;
		default:
			throw new RuntimeException("invalid group id : " + groupType);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	private View buildAttributeView(int childPosition, View convertView) {
		// Uses instanceof rather than a null check because child views are recycled across groups
		// of different kinds; a view of the wrong kind is replaced.
		if (!(convertView instanceof ProfileBaseAttributeView)) {
			convertView = new ProfileBaseAttributeView(context);
			convertView.setBackgroundResource(R.drawable.bg_zako);
		}
		Stage stage = GameData.getInstance().getStage(giant);
		((ProfileBaseAttributeView) convertView).setData(stage);
		return convertView;
	}

	private View buildDescriptionView(int childPosition, View convertView) {
		if (!(convertView instanceof ProfileDescriptionView)) {
			convertView = new ProfileDescriptionView(context);
			convertView.setBackgroundResource(R.drawable.bg_zako);
		}
		// Before the stage is cleared, the unlock_not_found text is shown in place of the race's
		// description.
		Stage stage = GameData.getInstance().getStage(giant);
		((ProfileDescriptionView) convertView).setDescription(
				context.getString(stage.isCleared() ? giant.descriptionRes
						: R.string.unlock_not_found), 0, 0);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Dispatch goes by the group's kind, not its position, since positions shift when optional
		// groups are left out.
		switch (groupTypes.get(groupPosition)) {
		case 0:
			return buildDescriptionView(childPosition, convertView);
		case 1:
			return buildAttributeView(childPosition, convertView);
		case 2:
			return buildSkillView(childPosition, convertView);
		case 3:
			return buildSoulView(childPosition, convertView);
		default:
			throw new RuntimeException("invalid groupPosition " + groupPosition);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		switch (groupTypes.get(groupPosition)) {
		case 0:
			return 1;
		case 1:
			return 1;
		case 2:
			// The skill and soul counts come from the stage lists, and they bound the indexes that
			// buildSkillView and buildSoulView read.
			return GameData.getInstance().getStage(giant).cards.size();
		case 3:
			return GameData.getInstance().getStage(giant).encounters.size();
		default:
			throw new RuntimeException("invalid groupPosition " + groupPosition);
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupTypes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupTitleView view = (GroupTitleView) convertView;
		if (view == null) {
			view = new GroupTitleView(context);
		}
		// The background is reset on every bind, whether the view is new or recycled.
		view.setBackgroundResource(R.drawable.btn_shop);
		view.bindTitle(getGroupTitle(groupTypes.get(groupPosition)), isExpanded);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private View buildSkillView(int childPosition, View convertView) {
		if (!(convertView instanceof ProfileUniqueSkillView)) {
			convertView = new ProfileUniqueSkillView(context);
			convertView.setBackgroundResource(R.drawable.bg_zako);
		}
		Stage stage = GameData.getInstance().getStage(giant);
		// Each child index selects one card of the stage, in list order.
		Card card = stage.cards.get(childPosition).getCard(100);
		((ProfileUniqueSkillView) convertView).showSkill(card, giant.bonus, 0);
		return convertView;
	}

	private View buildSoulView(int childPosition, View convertView) {
		if (!(convertView instanceof SoulView)) {
			convertView = new SoulView(context);
			convertView.setBackgroundResource(R.drawable.bg_zako);
		}
		Stage stage = GameData.getInstance().getStage(giant);
		((SoulView) convertView).setData(stage.encounters.get(childPosition));
		return convertView;
	}

}
