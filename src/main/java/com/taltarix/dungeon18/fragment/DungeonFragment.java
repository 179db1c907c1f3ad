/*
 * Runs a dungeon floor for one hero class with the same layout as the colosseum screen. A Floor
 * model feeds the event cards, ability pages, hero view and profile, loot panel and info popup.
 * The tutorial moves step by step: each action removes the hint it fulfils and adds the next, so
 * resolving an event swaps RESOLVE_EVENT for EVENT_INFO, and a long press swaps EVENT_INFO for
 * CLOSE_EVENT_INFO and OPEN_HERO_PROFILE. Card taps and abilities need both the model and the card
 * adapter to be enabled. A negative tile ends the run by clearing the "d18" save and reporting to
 * DungeonCallback.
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
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.battle.Floor;
import com.taltarix.dungeon18.battle.HeroClass;
import com.taltarix.dungeon18.struct.BossKill;
import com.taltarix.dungeon18.struct.EventResult;
import com.taltarix.dungeon18.struct.Mission;
import com.taltarix.dungeon18.ui.BaseRecyclerView;
import com.taltarix.dungeon18.ui.RecyclerItemAnimator;
import com.taltarix.dungeon18.view.EventInfoView;
import com.taltarix.dungeon18.view.HeroView;
import com.taltarix.dungeon18.view.LootInfoView;

import java.util.ArrayList;

import static com.taltarix.dungeon18.battle.Help.CLOSE_EVENT_INFO;
import static com.taltarix.dungeon18.battle.Help.CLOSE_HERO_PROFILE;
import static com.taltarix.dungeon18.battle.Help.DUNGEON_TUTOR;
import static com.taltarix.dungeon18.battle.Help.EVENT_INFO;
import static com.taltarix.dungeon18.battle.Help.HELP_OF_HELP;
import static com.taltarix.dungeon18.battle.Help.OPEN_HERO_PROFILE;
import static com.taltarix.dungeon18.battle.Help.RESOLVE_EVENT;
import static com.taltarix.dungeon18.battle.Help.USE_SHORTCUT;

public class DungeonFragment extends android.support.v4.app.Fragment implements PagerCardAdapter.OnPageClickListener {
    private HeroView heroView;
    private ExpandableListView heroInfoList;
    private DismissibleItemAdapter tutorHelper;

    private Floor heroModel;
    private EventRecyclerAdapter cardAdapter;
    private PagerCardAdapter pagerAdapter;
    private LootInfoView lootInfoView;
    private PopupWindow popup;
    private EventInfoView popupContent;
    private DungeonCallback callback;

    public static DungeonFragment newInstance(HeroClass heroClass) {
        final Bundle bundle = new Bundle();
        bundle.putInt("heroClass", heroClass.id);
        DungeonFragment fragment = new DungeonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dungeon, container, false);

        int heroClass;
        // Missing arguments or a missing key fall back to NOVICE, the same as on the colosseum
        // screen.
        if (getArguments() != null) {
            heroClass = getArguments().getInt("heroClass", HeroClass.NOVICE.id);
        } else {
            heroClass = HeroClass.NOVICE.id;
        }
        heroModel = new Floor(HeroClass.fromId(heroClass));

        heroView = (HeroView) view.findViewById(R.id.hero);
        heroView.setOnClickListener(heroClickListener);
        heroView.setData(heroModel.hero);

        BaseRecyclerView recyclerView = (BaseRecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerItemAnimator itemAnimator = new RecyclerItemAnimator();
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
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.narrow_widget_margin) / 2;
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.narrow_widget_margin) / 2;
            }
        });

        cardAdapter = new EventRecyclerAdapter(heroModel, itemClickListener, itemLongClickListener);
        cardAdapter.attachAnimator(itemAnimator);
        recyclerView.setAdapter(cardAdapter);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        pagerAdapter = new PagerCardAdapter(requireActivity(), heroModel, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.widget_margin));

        popupContent = new EventInfoView(requireActivity());
        popup = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dialog));
        // However the popup is closed, the CLOSE_EVENT_INFO hint is removed.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tutorHelper.removeItem(CLOSE_EVENT_INFO);
            }
        });

        lootInfoView = (LootInfoView) view.findViewById(R.id.loot_info);
        // setStarCostIcon is called only for the SKELETON_KING class.
        if (HeroClass.SKELETON_KING.id == heroClass) {
            lootInfoView.setStarCostIcon();
        }

        heroInfoList = (ExpandableListView) view.findViewById(R.id.hero_info);

        // These are the starting hints; the handlers below add the later ones in order.
        tutorHelper = new DismissibleItemAdapter(
                requireActivity(),
                HELP_OF_HELP,
                DUNGEON_TUTOR,
                RESOLVE_EVENT)
                .attachTo((ListView) view.findViewById(R.id.help));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // DungeonCallback does not extend OnDoneCallback, so the host only needs
            // onDungeonResult for this screen.
            callback = (DungeonCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IDungeonCallback.");
        }
    }

    @Override
    public void onPageClick(int position) {
        // Removed on every page tap, even when the ability then turns out to be unusable.
        tutorHelper.removeItem(USE_SHORTCUT);
        // Also requires the card adapter to be enabled, the state that enableAndRefresh sets once
        // animations finish.
        if (heroModel.canUseAbility(position) && cardAdapter.isEnabled()) {
            heroModel.useAbility(position);
            showEvent(heroModel.eventResult);
            refreshHero();
            cardAdapter.refreshIfEnabled();
        }
    }

    private final View.OnClickListener heroClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (heroInfoList.getVisibility() == View.VISIBLE) {
                heroInfoList.setVisibility(View.GONE);
                // Closing the profile fulfils the CLOSE_HERO_PROFILE hint.
                tutorHelper.removeItem(CLOSE_HERO_PROFILE);
            } else {
                heroInfoList.setVisibility(View.VISIBLE);
                ProfileExpandableAdapter adapter = new ProfileExpandableAdapter(requireActivity(), heroModel.hero);
                heroInfoList.setAdapter(adapter);
                int count = adapter.getGroupCount();
                for (int position = 0; position < count; position++) {
                    heroInfoList.expandGroup(position);
                }
                // Opening the profile replaces OPEN_HERO_PROFILE with hints to close it and to use
                // a shortcut page.
                tutorHelper.removeItem(OPEN_HERO_PROFILE);
                tutorHelper.addItems(
                        CLOSE_HERO_PROFILE,
                        USE_SHORTCUT
                );
            }
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (heroModel.isItemEnabled(position) && cardAdapter.isEnabled()) {
                tutorHelper.removeItem(RESOLVE_EVENT);
                tutorHelper.addItems(EVENT_INFO);
                // resolveSelected returns a tile code, and heroModel.eventResult holds the outcome
                // that showEvent displays next.
                final int tile = heroModel.resolveSelected();
                showEvent(heroModel.eventResult);
                refreshHero();

                // A negative tile ends the run: -2 is a win, any other negative value game over.
                if (tile < 0) {
                    leaveDungeon(-2 == tile);
                }

                // Runs even after leaveDungeon has reported to the host, so the list is refreshed
                // once more.
                cardAdapter.refreshIfEnabled();
            }
        }
    };

    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // previewEvent builds the details for the pressed card; as in the colosseum screen,
            // the popup is shown only if it is not already open.
            Mission information = heroModel.previewEvent(position);
            popupContent.setData(information);
            if (!popup.isShowing()) {
                popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
            tutorHelper.removeItem(EVENT_INFO);
            tutorHelper.addItems(CLOSE_EVENT_INFO, OPEN_HERO_PROFILE);
            return true;
        }
    };

    private void showEvent(EventResult result) {
        lootInfoView.setData(result);
    }

    private void refreshHero() {
        heroView.setData(heroModel.hero);
        pagerAdapter.notifyDataSetChanged();
    }

    private void leaveDungeon(boolean won) {
        // The save under "d18" is cleared before the host hears the result, whether the run was
        // won or lost; onDungeonResult then gets the model's boss kills.
        GameData.getInstance().clearSave(requireActivity(), "d18");
        callback.onDungeonResult(won, heroModel.bossKills);
    }

    public interface DungeonCallback {
        void onDungeonResult(boolean won, ArrayList<BossKill> bossKills);
    }
}
