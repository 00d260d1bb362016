/*
 * Binds SettingCameraNightVision's back image, title TextView and six radio buttons to its fields
 * by resource id, and clears them again. inject looks up each view with the ButterKnife finder,
 * casts it, and gives the back image a debouncing click listener that calls onCliclBack. reset
 * sets all eight fields to null.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class SettingCameraNightVision$$ViewInjector {
    /**
     * A missing id makes findRequiredView fail, so the layout must contain all eight views.
     * btn_save is not bound here; the activity finds it itself.
     */
    public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.setting.camera.SettingCameraNightVision target, Object source) {
	View view;
	view = finder.findRequiredView(source, R.id.radio_outdoor, "field 'radio_outdoor'");
	target.radio_outdoor = (RadioButton) view;
	view = finder.findRequiredView(source, R.id.radio_night_mode, "field 'radio_night_mode'");
	target.radio_night_mode = (RadioButton) view;
	view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onCliclBack'");
	target.iv_back = (ImageView) view;
	// The listener is attached straight after the back image lookup, before view is reused for the
	// next radio button.
	view.setOnClickListener(
		new DebouncingOnClickListener() {
		    @Override
		    public void doClick(
			    View p0
		    ) {
			target.onCliclBack();
		    }
		});
	view = finder.findRequiredView(source, R.id.radio_automatic_mode, "field 'radio_automatic_mode'");
	target.radio_automatic_mode = (RadioButton) view;
	view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
	target.tv_actionbar_desc = (TextView) view;
	view = finder.findRequiredView(source, R.id.radio_daytime_mode, "field 'radio_daytime_mode'");
	target.radio_daytime_mode = (RadioButton) view;
	view = finder.findRequiredView(source, R.id.radio_auto, "field 'radio_auto'");
	target.radio_auto = (RadioButton) view;
	view = finder.findRequiredView(source, R.id.radio_indoor, "field 'radio_indoor'");
	target.radio_indoor = (RadioButton) view;
    }

    public static void reset(com.fenvono.joyshow.view.setting.camera.SettingCameraNightVision target) {
	target.radio_outdoor = null;
	target.radio_night_mode = null;
	target.iv_back = null;
	target.radio_automatic_mode = null;
	target.tv_actionbar_desc = null;
	target.radio_daytime_mode = null;
	target.radio_auto = null;
	target.radio_indoor = null;
    }
}
