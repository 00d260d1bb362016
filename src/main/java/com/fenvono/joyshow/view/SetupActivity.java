/*
 * Shows the guide screens in a ViewPager fed by a GuideFragmentAdapter, which is built on this
 * activity's support fragment manager.
 */
package com.fenvono.joyshow.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

/**
 * 第一次打开时的引导页
 */
public class SetupActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
		pager.setAdapter(new GuideFragmentAdapter(getSupportFragmentManager()));
	}
}
