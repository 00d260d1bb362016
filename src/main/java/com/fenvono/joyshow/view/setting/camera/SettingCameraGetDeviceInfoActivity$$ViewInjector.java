/*
 * Binds the views of SettingCameraGetDeviceInfoActivity's layout to its fields by resource id, and
 * clears those fields again. inject looks up sixteen TextViews and the back ImageView through the
 * ButterKnife finder and casts each one to its field's type. It then gives the back image a click
 * listener that calls onCliclBack. reset sets all seventeen fields back to null, so the activity
 * stops holding the views.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class SettingCameraGetDeviceInfoActivity$$ViewInjector {
    /**
     * findRequiredView fails when an id is absent from source, so every view listed here must
     * exist in the layout. The description string names the field in that failure.
     */
    public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.setting.camera.SettingCameraGetDeviceInfoActivity target, Object source) {
	View view;
	view = finder.findRequiredView(source, R.id.tv_alarmInNum, "field 'tv_alarmInNum'");
	target.tv_alarmInNum = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_stationIpAddr, "field 'tv_stationIpAddr'");
	target.tv_stationIpAddr = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_managerSoft, "field 'tv_managerSoft'");
	target.tv_managerSoft = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_audioChannelNum, "field 'tv_audioChannelNum'");
	target.tv_audioChannelNum = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_apIpAddr, "field 'tv_apIpAddr'");
	target.tv_apIpAddr = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_clientSoft, "field 'tv_clientSoft'");
	target.tv_clientSoft = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_releaseDate, "field 'tv_releaseDate'");
	target.tv_releaseDate = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_captureSoft, "field 'tv_captureSoft'");
	target.tv_captureSoft = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_wifiChannelNum, "field 'tv_wifiChannelNum'");
	target.tv_wifiChannelNum = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_macAddr, "field 'tv_macAddr'");
	target.tv_macAddr = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
	target.tv_actionbar_desc = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_id, "field 'tv_id'");
	target.tv_id = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_videoChannelNum, "field 'tv_videoChannelNum'");
	target.tv_videoChannelNum = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_deviceType, "field 'tv_deviceType'");
	target.tv_deviceType = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_alarmOutNum, "field 'tv_alarmOutNum'");
	target.tv_alarmOutNum = (TextView) view;
	view = finder.findRequiredView(source, R.id.tv_sn, "field 'tv_sn'");
	target.tv_sn = (TextView) view;
	// The description names both the field and the method because this one view supplies the
	// iv_back field and the click binding that follows.
	view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onCliclBack'");
	target.iv_back = (ImageView) view;
	// The listener is attached before view is reused, since this is the last lookup. The
	// debouncing listener ignores rapid repeat taps, so one quick double tap calls onCliclBack
	// only once.
	view.setOnClickListener(
		new DebouncingOnClickListener() {
		    @Override
		    public void doClick(
			    View p0
		    ) {
			target.onCliclBack();
		    }
		});
    }

    /**
     * After reset, none of these fields may be read until inject runs again, because each one is
     * null.
     */
    public static void reset(com.fenvono.joyshow.view.setting.camera.SettingCameraGetDeviceInfoActivity target) {
	target.tv_alarmInNum = null;
	target.tv_stationIpAddr = null;
	target.tv_managerSoft = null;
	target.tv_audioChannelNum = null;
	target.tv_apIpAddr = null;
	target.tv_clientSoft = null;
	target.tv_releaseDate = null;
	target.tv_captureSoft = null;
	target.tv_wifiChannelNum = null;
	target.tv_macAddr = null;
	target.tv_actionbar_desc = null;
	target.tv_id = null;
	target.tv_videoChannelNum = null;
	target.tv_deviceType = null;
	target.tv_alarmOutNum = null;
	target.tv_sn = null;
	target.iv_back = null;
    }
}
