/*
 * Lets the player page through heroes and manage each hero's soul slots. The list shows the
 * current hero's items, and removals come back through SoulView.SoulCallback. The extend bar buys
 * one more slot, paid for with the hero's vit. Each page change rebuilds the item list for that
 * hero and refreshes the used/max text, the price and whether the bar is enabled. Every action
 * reads the hero on the pager's current page from RankPagerAdapter and changes that Character in
 * place.
 */
package com.taltarix.dungeon18.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.DismissibleItemAdapter;
import com.taltarix.dungeon18.adapter.EquipmentAdapter;
import com.taltarix.dungeon18.adapter.RankPagerAdapter;
import com.taltarix.dungeon18.battle.Help;
import com.taltarix.dungeon18.struct.Character;
import com.taltarix.dungeon18.view.SoulView;
import com.taltarix.dungeon18.view.TitleBarView;

import java.util.Locale;

public class SoulMasterFragment extends android.support.v4.app.Fragment implements ViewPager.OnPageChangeListener
        , View.OnClickListener, SoulView.SoulCallback {

    private LinearLayout extendBar;
    private TextView infoText, priceText;
    private ViewPager viewPager;
    private RankPagerAdapter pagerAdapter;
    private EquipmentAdapter soulListAdapter;
    private ListView soulList;
    private DismissibleItemAdapter tutorialHelper;

    public static SoulMasterFragment newInstance() {
        return new SoulMasterFragment();
    }

    private void extendSoul() {
        // The price is checked again here rather than trusting the bar's enabled state. For
        // example, a hero with maxItems 5 and vit 30 pays 25 and ends with maxItems 6 and vit 5;
        // the refresh then shows the next price, 50, with the bar disabled.
        final Character hero = pagerAdapter.getRankEntry(viewPager.getCurrentItem());
        final int vit = hero.vit;
        final int price = getExtendCost(hero.maxItems);
        if(vit >= price) {
            tutorialHelper.removeItem(Help.EXTEND_SOUL);
            ++hero.maxItems;
            hero.vit -= price;
        }
        // The refresh runs whether or not the purchase went through, so the texts always match the
        // hero.
        refreshExtendInfo();
    }

    private void refreshExtendInfo() {
        final Character hero = pagerAdapter.getRankEntry(viewPager.getCurrentItem());
        final int vit = hero.vit;
        infoText.setText(String.format(Locale.US, "%d/%d extend size"
                , hero.countItems(), hero.maxItems));
        final int price = getExtendCost(hero.maxItems);
        // Integer.MAX_VALUE marks a size that has no price, and it is shown as "-".
        priceText.setText(Integer.MAX_VALUE == price ? "-" : Integer.toString(price));
        // The bar is enabled only when vit covers the price; for example, vit 10 at size 4 is just
        // enough.
        extendBar.setEnabled(vit >= price);
    }

    // price of the next extension for the current size; no further extension past 7
    private int getExtendCost(int curSize) {
        // Sizes below 4 also fall through to the default, so they cannot be extended either.
        switch(curSize) {
            case 4: return 10;
            case 5: return 25;
            case 6: return 50;
            case 7: return 99;
            default: return Integer.MAX_VALUE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soul_master, container, false);

        ((TitleBarView) view.findViewById(R.id.coin)).showTitle(R.drawable.blockee_valkyrie
                , R.string.valkyrie, 0, R.drawable.bg_fairy);

        extendBar = (LinearLayout) view.findViewById(R.id.extend_bar);
        extendBar.setOnClickListener(this);
        extendBar.setBackgroundResource(R.drawable.btn_fairy);
        // The bar stays disabled until refreshExtendInfo() first runs for the opening page.
        extendBar.setEnabled(false);

        infoText = (TextView) view.findViewById(R.id.info);
        priceText = (TextView) view.findViewById(R.id.price);

        pagerAdapter = new RankPagerAdapter(requireActivity(), true);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pager_margin));

        soulList = ((ListView) view.findViewById(R.id.list));
        tutorialHelper = new DismissibleItemAdapter(requireActivity(), Help.SWIPE_HERO
                , Help.EXTEND_SOUL, Help.REMOVE_SOUL)
                .attachTo((ListView)view.findViewById(R.id.help));
        // Fills the list and extend info for the first page. This must run after soulList and
        // tutorialHelper are assigned, since onPageSelected(int) uses both.
        onPageSelected(0);

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        final Character hero = pagerAdapter.getRankEntry(position);
        // Each page gets a new adapter, built from that hero's job, with this fragment passed as
        // the callback that handles removals.
        soulListAdapter = new EquipmentAdapter(requireActivity(), hero.job, this);
        soulList.setAdapter(soulListAdapter);
        // Every page selection, including the first call from onCreateView(), dismisses the swipe
        // hint.
        tutorialHelper.removeItem(Help.SWIPE_HERO);
        refreshExtendInfo();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRemove(int index) {
        final Character hero = pagerAdapter.getRankEntry(viewPager.getCurrentItem());
        // index comes from the EquipmentAdapter row. After the removal, the list is redrawn and
        // the used-slot count refreshed.
        hero.removeItem(index);
        tutorialHelper.removeItem(Help.REMOVE_SOUL);
        soulListAdapter.notifyDataSetChanged();
        refreshExtendInfo();
    }

    @Override
    public void onClick(View v) {
        // The id check makes sure only the extend bar can trigger a purchase through this
        // listener.
        if(v.getId() == R.id.extend_bar) {
            extendSoul();
        }
    }
}
