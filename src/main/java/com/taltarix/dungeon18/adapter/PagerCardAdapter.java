/*
 * Lays out Skill pages from a PageSource in a ViewPager as ActionViews, each reporting taps with
 * its page index through an optional listener. The page width is fixed at construction so that up
 * to four pages fill the screen width, with widget margins between them.
 */
package com.taltarix.dungeon18.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.battle.Skill;
import com.taltarix.dungeon18.view.ActionView;

public class PagerCardAdapter extends android.support.v4.view.PagerAdapter {

	public interface OnPageClickListener {
		void onPageClick(int position);
	}

	public interface PageSource {
		Skill getPage(int position);

		int getPageBackground(int position);

		boolean isPageEnabled(int position);

		int getCount();
	}

	private final Context context;

	private final OnPageClickListener listener;

	private final PageSource source;

	private final float pageWidthRatio;

	public PagerCardAdapter(Context context, PageSource source,
			OnPageClickListener listener) {
		this.context = context;
		this.source = source;
		this.listener = listener;

		int width = context.getResources().getDisplayMetrics().widthPixels;
		int margin = context.getResources().getDimensionPixelSize(
				R.dimen.widget_margin);

		// at most four pages share the screen width
		int count = source.getCount();
		// Example: a 1080-pixel screen, a margin of 16 and six pages cap pageCount at 4, giving
		// (1080 - 48) / 4 = 258 pixels, a ratio of about 0.239.
		int pageCount = 4 < count ? 4 : count;

		// Computed once from the count at construction, so a later change in the source count
		// keeps the old width.
		pageWidthRatio = ((float) (width - margin * (pageCount - 1)) / pageCount)
				/ width;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so notifyDataSetChanged rebuilds all pages and picks up new
		// skills, backgrounds and enabled states.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		Skill entry = source.getPage(position);
		ActionView view = new ActionView(context);
		view.setData(entry, source.getPageBackground(position));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onPageClick(position);
				}
			}
		});
		view.setEnabled(source.isPageEnabled(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return source.getCount();
	}

	@Override
	public float getPageWidth(int position) {
		return pageWidthRatio;
	}

}
