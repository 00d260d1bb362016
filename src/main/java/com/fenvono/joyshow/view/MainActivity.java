/*
 * Hosts the tab pages in one container and switches between them as the RadioGroup selection
 * changes. showTab maps the intent code to a radio button, and checking that button fires
 * onCheckedChanged. That handler hides the current page, then shows a cached page or creates one
 * under a tag built from the button id. The action-bar title follows the checked button, and the
 * add and refresh icons appear only when the shown page implements their listener interface, which
 * then receives the clicks.
 */
package com.fenvono.joyshow.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.view.fragment.AppSettingFragment;
import com.fenvono.joyshow.view.fragment.CollectCameraFragment;
import com.fenvono.joyshow.view.fragment.MyCameraFragment;
import com.fenvono.joyshow.view.fragment.ShareCameraFragment;
import com.fenvono.joyshow.view.listener.OnActionBarAddCameraListener;
import com.fenvono.joyshow.view.listener.OnActionBarRefreshListener;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

/**
 * 主页: 我的摄像头(1000)、我的收藏(2000)、公共摄像头(3000)、设置四个页面<br>
 * extra whitchFragmentCouldShow 选择显示的页面
 */
public class MainActivity extends MyBaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup rg_tabs;
	private TextView tv_actionbar_desc;
	/**
	 * The page currently visible; the action-bar icons forward their clicks to it.
	 */
	private Fragment mShownFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_actionbar_desc = (TextView) findViewById(R.id.tv_actionbar_desc);
		rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		rg_tabs.setOnCheckedChangeListener(this);
		findViewById(R.id.iv_add_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShownFragment instanceof OnActionBarAddCameraListener) {
					((OnActionBarAddCameraListener) mShownFragment).onClickAddCamera();
				}
			}
		});
		findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShownFragment instanceof OnActionBarRefreshListener) {
					((OnActionBarRefreshListener) mShownFragment).onRefreshCamera();
				}
			}
		});
		// Checking the tab here triggers onCheckedChanged, which adds the first page.
		showTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the new tab request.
		setIntent(intent);
		showTab(intent);
	}

	private void showTab(Intent intent) {
		// Codes other than 2000 and 3000, or a missing extra, open the first tab; no code selects
		// the settings tab, which opens only on a click.
		switch (intent.getIntExtra("whitchFragmentCouldShow", 1000)) {
		case 2000:
			rg_tabs.check(R.id.rb_collect_camera);
			break;
		case 3000:
			rg_tabs.check(R.id.rb_share_camera);
			break;
		default:
			rg_tabs.check(R.id.rb_my_camera);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The button id as text serves as the fragment tag, so each tab maps to at most one
		// fragment.
		String tag = String.valueOf(checkedId);
		// RadioGroup.check() reports the same tab twice
		if (mShownFragment != null && tag.equals(mShownFragment.getTag())) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		// The fragment manager may already hold the page under this tag, and then it is reused
		// instead of being added a second time.
		Fragment fragment = fm.findFragmentByTag(tag);
		FragmentTransaction ft = fm.beginTransaction();
		if (mShownFragment != null) {
			// Hiding instead of removing keeps each page's views and state alive between switches.
			ft.hide(mShownFragment);
		}
		if (fragment == null) {
			if (checkedId == R.id.rb_collect_camera) {
				fragment = new CollectCameraFragment();
			} else if (checkedId == R.id.rb_share_camera) {
				fragment = new ShareCameraFragment();
			} else if (checkedId == R.id.rb_app_setting) {
				fragment = new AppSettingFragment();
			} else {
				// Any unmatched id, including the first tab's, gets the camera page.
				fragment = MyCameraFragment.newInstance();
			}
			ft.add(R.id.fl_content, fragment, tag);
		} else {
			ft.show(fragment);
		}
		// commit runs asynchronously, but mShownFragment is updated at once, so the next switch
		// hides the correct page.
		ft.commit();
		mShownFragment = fragment;
		// The title is taken from the checked radio button's own text.
		tv_actionbar_desc.setText(((TextView) findViewById(checkedId)).getText());
		// Both icons are recomputed on every switch from the interfaces the new page implements.
		findViewById(R.id.iv_add_camera).setVisibility(
				fragment instanceof OnActionBarAddCameraListener ? View.VISIBLE : View.GONE);
		findViewById(R.id.iv_refresh).setVisibility(
				fragment instanceof OnActionBarRefreshListener ? View.VISIBLE : View.GONE);
	}
}
