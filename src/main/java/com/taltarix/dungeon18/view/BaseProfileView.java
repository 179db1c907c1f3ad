/*
 * Profile row base that sends every background change to its inner dummy child. The child is
 * looked up on each call, so a subclass must inflate a layout containing it first.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltarix.dungeon18.R;

abstract class BaseProfileView extends LinearLayout {
	public BaseProfileView(Context context) {
		super(context);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		ViewGroup dummy = (ViewGroup) findViewById(R.id.dummy);
		dummy.setBackgroundResource(resid);
	}
}
