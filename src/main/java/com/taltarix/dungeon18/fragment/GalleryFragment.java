/*
 * Builds a gallery menu of PreviewView tiles, each opening another screen through the host
 * activity's GalleryCallback. The equipment, monster, leaderboard, barrack and giant tiles are
 * filled in and made visible only when GameData has matching content: a count above zero, or
 * hasGiantWithKills. The hero album tile is always filled in. onAttach casts the host to the
 * callback and throws ClassCastException if it does not implement it. So the click handlers call
 * galleryListener without null checks.
 */
package com.taltarix.dungeon18.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.view.PreviewView;

public class GalleryFragment extends Fragment {
	private GalleryCallback galleryListener;

	public static GalleryFragment newInstance() {
		return new GalleryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.gallery, container, false);

		// With zero items this tile is not touched, so it keeps whatever visibility the layout
		// gives it and has no click handler.
		if (GameData.getInstance().getItemCount() > 0) {
			PreviewView equipment = (PreviewView) view.findViewById(R.id.equipment);
			equipment.showBasic(R.drawable.blockee_merchant, R.string.merchant, R.string.equipment_catalog_help, R.drawable.btn_shop);
			equipment.setVisibility(View.VISIBLE);
			equipment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					galleryListener.openEquipment();
				}
			});
		}

		if (GameData.getInstance().getPlacementCount() > 0) {
			PreviewView monsterGuide = (PreviewView) view.findViewById(R.id.monster);
			monsterGuide.showBasic(R.drawable.blockee_skeleton, R.string.skeleton, R.string.monster_guide_help, R.drawable.btn_zako);
			monsterGuide.setVisibility(View.VISIBLE);
			monsterGuide.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					galleryListener.openMonsters();
				}
			});
		}

		if (GameData.getInstance().getScoreCount() > 0) {
			PreviewView leaderboard = (PreviewView) view.findViewById(R.id.leaderboard);
			leaderboard.showBasic(R.drawable.blockee_novice, R.string.old_hero, R.string.leaderboard_help, R.drawable.btn_brave);
			leaderboard.setVisibility(View.VISIBLE);
			leaderboard.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					galleryListener.openLeaderboard();
				}
			});
		}

		if (GameData.getInstance().getVeteranCount() > 0) {
			PreviewView barrack = (PreviewView) view.findViewById(R.id.barrack);
			barrack.showBasic(R.drawable.blockee_crusader, R.string.crusader, R.string.barrack_help, R.drawable.btn_brave);
			barrack.setVisibility(View.VISIBLE);
			barrack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					galleryListener.openBarracks();
				}
			});
		}

		// Unlike the other tiles, this one is always bound, and its visibility is left as the
		// layout sets it.
		PreviewView heroAlbum = (PreviewView) view.findViewById(R.id.hero_album);
		heroAlbum.showBasic(R.drawable.blockee_fairy, R.string.fairy, R.string.hero_album_help, R.drawable.btn_fairy);
		heroAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				galleryListener.openHeroAlbum();
			}
		});

		if (GameData.getInstance().hasGiantWithKills()) {
			PreviewView giantAlbum = (PreviewView) view.findViewById(R.id.giant_album);
			giantAlbum.showBasic(R.drawable.blockee_valkyrie, R.string.valkyrie, R.string.giant_album_help, R.drawable.btn_boss);
			giantAlbum.setVisibility(View.VISIBLE);
			giantAlbum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					galleryListener.openGiantAlbum();
				}
			});
		}

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host lacking the interface makes this cast fail; the exception is rethrown with a
			// message naming the context.
			galleryListener = (GalleryCallback) context;
		} catch (ClassCastException cce) {
			throw new ClassCastException(context.toString() + " must implement IGalleryCallback.");
		}
	}

	/**
	 * One method per gallery tile; the host decides what each one opens.
	 */
	public interface GalleryCallback {
		void openEquipment();

		void openMonsters();

		void openLeaderboard();

		void openBarracks();

		void openHeroAlbum();

		void openGiantAlbum();
	}
}
