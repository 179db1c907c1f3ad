/*
 * Runs the main menu. onCreateView wires the dungeon, colosseum, ragnarok, gallery, portal and
 * version views to one click handler, and onClick maps each view id to a TitleListener method on
 * the host activity. onAttach requires the host to be both a TitleListener and a Main, and
 * registers this fragment through setPremiumListener. tick restyles the version view from
 * G.premiumUnlocked. onResume reveals the colosseum and ragnarok entries once GameData reports a
 * colosseum hero or any veterans, then calls tick so the version view matches the current flag.
 */
package com.taltarix.dungeon18.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltarix.dungeon18.G;
import com.taltarix.dungeon18.Main;
import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.packet.GameData;

public class TitleFragment extends android.support.v4.app.Fragment implements View.OnClickListener, Tickable {

	public interface TitleListener {

		public void openDungeon();

		public void openColosseum();

		public void openRagnarok();

		public void openPortal();

		public void openGallery();

		public void openVersion();
	}

	public static TitleFragment newInstance() {
		return new TitleFragment();
	}

	/**
	 * Kept as fields because onResume and tick change them after the view is built; tick needs
	 * onCreateView to have run first.
	 */
	private TextView colosseumView;
	private TextView ragnarokView;
	private TextView versionView;

	private TitleListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.title, container, false);

		TextView dungeonView = (TextView) rootView.findViewById(R.id.dungeon);
		dungeonView.setOnClickListener(this);

		colosseumView = (TextView) rootView.findViewById(R.id.colosseum);
		colosseumView.setOnClickListener(this);

		ragnarokView = (TextView) rootView.findViewById(R.id.ragnarok);
		ragnarokView.setOnClickListener(this);

		TextView galleryView = (TextView) rootView.findViewById(R.id.gallery);
		galleryView.setOnClickListener(this);

		rootView.findViewById(R.id.portal).setOnClickListener(this);

		versionView = (TextView) rootView.findViewById(R.id.version);
		// Starts in the clickable style; tick swaps it when G.premiumUnlocked is set.
		versionView.setBackgroundResource(R.drawable.btn_brave);
		versionView.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// Both casts must pass, so the host has to implement TitleListener and also be a Main.
			listener = (TitleListener) context;
			((Main) context).setPremiumListener(this);
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement ITitleCallback.");
		}
	}

	@Override
	public void tick() {
		// When set, the version view loses its button background and click listener, so the
		// version case in onClick can't be reached. Otherwise both are restored along with white
		// text.
		if (G.premiumUnlocked) {
			versionView.setTextColor(android.support.v4.content.ContextCompat.getColor(requireActivity(), R.color.rare));
			versionView.setBackgroundResource(0);
			versionView.setOnClickListener(null);
		} else {
			versionView.setTextColor(0xFFFFFFFF);
			versionView.setBackgroundResource(R.drawable.btn_brave);
			versionView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dungeon:
			listener.openDungeon();
			break;
		case R.id.colosseum:
			listener.openColosseum();
			break;
		case R.id.ragnarok:
			listener.openRagnarok();
			break;
		case R.id.portal:
			listener.openPortal();
			break;
		case R.id.gallery:
			listener.openGallery();
			break;
		case R.id.version:
			listener.openVersion();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only ever sets VISIBLE, so once shown these entries stay shown; their hidden state has
		// to come from the layout.
		if (GameData.getInstance().hasColosseumHero()) {
			colosseumView.setVisibility(View.VISIBLE);
		}

		if (GameData.getInstance().hasVeterans()) {
			ragnarokView.setVisibility(View.VISIBLE);
		}

		tick();
	}
}
