/*
 * Runs a colosseum session for one hero class. A DungeonRun model feeds a RecyclerView of event
 * cards, a ViewPager of skill pages, a hero view with an expandable profile, a loot panel and a
 * long-press info popup. Tapping a card the model allows resolves the chosen event, updates the
 * loot panel and hero, and adjusts the tutorial at rounds 30 and 31. A tile of -3 ends the session
 * through ColosseumCallback. After each change the card adapter is refreshed if it is enabled, and
 * the item animator calls enableAndRefresh when its animations finish.
 */
package com.taltarix.dungeon18.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.DismissibleItemAdapter;
import com.taltarix.dungeon18.adapter.EventRecyclerAdapter;
import com.taltarix.dungeon18.adapter.PagerCardAdapter;
import com.taltarix.dungeon18.adapter.ProfileExpandableAdapter;
import com.taltarix.dungeon18.battle.DungeonRun;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.struct.EquipmentMastery;
import com.taltarix.dungeon18.struct.EventResult;
import com.taltarix.dungeon18.struct.Mission;
import com.taltarix.dungeon18.struct.Veteran;
import com.taltarix.dungeon18.ui.BaseRecyclerView;
import com.taltarix.dungeon18.ui.RecyclerItemAnimator;
import com.taltarix.dungeon18.view.EventInfoView;
import com.taltarix.dungeon18.view.HeroView;
import com.taltarix.dungeon18.view.LootInfoView;

import java.util.ArrayList;

import static com.taltarix.dungeon18.battle.Help.COLOSSEUM_TUTOR;
import static com.taltarix.dungeon18.battle.Help.FOUR_KNIGHT;

public class ColosseumFragment extends android.support.v4.app.Fragment implements PagerCardAdapter.OnPageClickListener {
    private HeroView heroView;
    private ExpandableListView heroInfoList;
    private DismissibleItemAdapter tutorHelper;

    private DungeonRun heroModel;
    private EventRecyclerAdapter cardAdapter;
    private PagerCardAdapter pagerAdapter;
    private EventInfoView popupContent;
    private LootInfoView lootInfoView;
    private PopupWindow popup;

    private ColosseumCallback callback;

    /**
     * Only the class id goes into the arguments, under "heroClass"; onCreateView maps it back with
     * HeroClass.fromId.
     */
    public static ColosseumFragment newInstance(HeroClass heroClass) {
        final Bundle bundle = new Bundle();
        bundle.putInt("heroClass", heroClass.id);
        ColosseumFragment fragment = new ColosseumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.colosseum, container, false);

        Bundle args = getArguments();
        // Missing arguments or a missing key both fall back to NOVICE.
        int heroClass = args != null ? args.getInt("heroClass", HeroClass.NOVICE.id) : HeroClass.NOVICE.id;
        heroModel = new DungeonRun(HeroClass.fromId(heroClass));

        heroView = (HeroView) view.findViewById(R.id.hero);
        heroView.setOnClickListener(heroClickListener);
        heroView.setData(heroModel.hero);

        BaseRecyclerView recyclerView = (BaseRecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerItemAnimator itemAnimator = new RecyclerItemAnimator();
        // cardAdapter is assigned further down in this method, and this listener reads it only
        // when animations finish, by which time it is set.
        itemAnimator.setListener(new RecyclerItemAnimator.AnimationsFinishedListener() {
            @Override
            public void onFinished() {
                cardAdapter.enableAndRefresh();
            }
        });
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each card gets half the narrow margin above and below, so neighbouring cards are
                // one full margin apart: with a 8 px margin, 4 px below one card plus 4 px above
                // the next makes 8 px.
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.narrow_widget_margin) / 2;
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.narrow_widget_margin) / 2;
            }
        });

        // The adapter takes the same animator the RecyclerView uses, and the same model the pager
        // reads.
        cardAdapter = new EventRecyclerAdapter(heroModel, itemClickListener, itemLongClickListener);
        cardAdapter.attachAnimator(itemAnimator);
        recyclerView.setAdapter(cardAdapter);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        pagerAdapter = new PagerCardAdapter(requireActivity(), heroModel, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.widget_margin));

        popupContent = new EventInfoView(requireActivity());
        // A focusable popup, full width and as tall as its content. It is given a background and
        // set to be touchable outside, so a touch outside closes it.
        popup = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dialog));

        lootInfoView = (LootInfoView) view.findViewById(R.id.loot_info);

        heroInfoList = (ExpandableListView) view.findViewById(R.id.hero_info);

        // Only the colosseum intro hint is shown at the start; FOUR_KNIGHT is added and removed
        // later, based on the round.
        tutorHelper = new DismissibleItemAdapter(
                requireActivity(),
                COLOSSEUM_TUTOR)
                .attachTo((ListView) view.findViewById(R.id.help));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (ColosseumCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IColosseumCallback.");
        }
    }

    @Override
    public void onPageClick(int position) {
        // Nothing happens when the model refuses the skill. Otherwise the model's result is shown
        // before the hero and pages are redrawn.
        if (heroModel.canUseSkill(position)) {
            heroModel.useSkill(position);
            showLoot(heroModel.result);
            refreshHero();
            cardAdapter.refreshIfEnabled();
        }
    }

    private final View.OnClickListener heroClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles the profile. Each opening builds a fresh adapter from the current hero and
            // expands every group, so the profile never shows stale data.
            if (heroInfoList.getVisibility() == View.VISIBLE) {
                heroInfoList.setVisibility(View.GONE);
            } else {
                heroInfoList.setVisibility(View.VISIBLE);
                ProfileExpandableAdapter adapter = new ProfileExpandableAdapter(requireActivity(), heroModel.hero);
                heroInfoList.setAdapter(adapter);
                int count = adapter.getGroupCount();
                for (int position = 0; position < count; position++) {
                    heroInfoList.expandGroup(position);
                }
            }
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cards the model reports as disabled ignore taps; unlike the dungeon screen, the
            // adapter's enabled state is not checked here.
            if (heroModel.isItemEnabled(position)) {
                finishColosseum();
            }
        }
    };

    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The single shared popup is reused. If it is already showing, only its content
            // changes and it is not shown a second time. Returning true consumes the long press.
            Mission information = heroModel.buildDisplay(position);
            popupContent.setData(information);
            if (!popup.isShowing()) {
                popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
            return true;
        }
    };

    private void showLoot(EventResult result) {
        lootInfoView.setData(result);
    }

    private void refreshHero() {
        heroView.setData(heroModel.hero);
        // The hero view is redrawn from heroModel.hero, and the pager is told its data changed,
        // since skill use depends on the hero.
        pagerAdapter.notifyDataSetChanged();
    }

    private void finishColosseum() {
        // Resolves the event the model has recorded as chosen and returns a tile code; only -3 is
        // acted on in this method.
        int tile = heroModel.resolveChosenEvent();
        showLoot(heroModel.result);
        refreshHero();

        // The checks run after the event is resolved, so the FOUR_KNIGHT hint appears when round
        // 30 is reached and goes away at 31.
        if (30 == heroModel.hero.round) {
            tutorHelper.addItems(FOUR_KNIGHT);
        }
        if (31 == heroModel.hero.round) {
            tutorHelper.removeItem(FOUR_KNIGHT);
        }

        if (-3 == tile) {
            // With no masteries gained, the host only gets onDone; otherwise it gets a Veteran
            // snapshot of the run together with the masteries list.
            if (heroModel.masteries.isEmpty()) {
                callback.onDone();
            } else {
                callback.onColosseumResult(
                        heroModel.snapshot(),
                        heroModel.masteries
                );
            }
        }

        // Runs on every resolution, including the one that ends the session.
        cardAdapter.refreshIfEnabled();
    }


    /**
     * Extends OnDoneCallback, so the single cast in onAttach covers both ways a session can end.
     */
    public interface ColosseumCallback extends OnDoneCallback {
        void onColosseumResult(Veteran veteran, ArrayList<EquipmentMastery> masteries);
    }
}
