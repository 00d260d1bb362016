/*
 * Feeds the setup guide pager by creating one SetupFragment for each drawable in CONTENT, in array
 * order, which gives three pages. getItem depends on the pager asking only for positions below
 * getCount.
 */
package com.fenvono.joyshow.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.view.fragment.SetupFragment;

class GuideFragmentAdapter extends FragmentPagerAdapter {
	protected static final int[] CONTENT = new int[] { R.drawable.setup1,
			R.drawable.setup2, R.drawable.setup3, };

	/**
	 * Fixed when the adapter is built, so the page count always follows the length of CONTENT.
	 */
	private int mCount = CONTENT.length;

	public GuideFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return SetupFragment.newInstance(CONTENT[position]);
	}

	@Override
	public int getCount() {
		return mCount;
	}
}
