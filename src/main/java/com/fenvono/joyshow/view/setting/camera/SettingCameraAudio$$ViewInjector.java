/*
 * Binds the views of the camera audio/video settings screen to the SettingCameraAudio fields of
 * the same names, and wires three click handlers. `inject` looks up each view in the supplied
 * source by resource id, casts it to the field's declared widget type and stores it. It also
 * attaches the back and the two low-stream button listeners. `reset` later clears every stored
 * view reference. The activity's `ButterKnife.inject(this)` call must run after `setContentView`,
 * because these lookups search the inflated layout.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class SettingCameraAudio$$ViewInjector {
  /**
   * The `finder` decides how `source` is searched for each id, and `target` receives the results.
   * The lookups do not depend on one another, so their order only affects which missing view is
   * reported first. The anonymous listeners capture the final `target`, so each click forwards to
   * the same activity instance.
   */
  public static void inject(ButterKnife.Finder finder, final SettingCameraAudio target, Object source) {
    View view;
    // `findRequiredView` fails with an exception that quotes the description string when the id is
    // absent from the layout. A layout without any one of these ids therefore stops injection
    // instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.radio_normal, "field 'radio_normal'");
    // The cast must match the widget class in the layout, or a ClassCastException is thrown at
    // this point.
    target.radio_normal = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_denfinition_sd_desc, "field 'tv_denfinition_sd_desc'");
    target.tv_denfinition_sd_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.rb_720, "field 'rb_720'");
    target.rb_720 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rl_screenOrientation, "field 'rl_screenOrientation'");
    target.rl_screenOrientation = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_codeStream_desc, "field 'tv_codeStream_desc'");
    target.tv_codeStream_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.checkbox_meat, "field 'checkbox_meat'");
    target.checkbox_meat = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.view_line_screenOrientation, "field 'view_line_screenOrientation'");
    // The divider fields are declared as plain View, so no cast is needed and any widget class in
    // the layout is accepted.
    target.view_line_screenOrientation = view;
    view = finder.findRequiredView(source, R.id.rg_denfinition, "field 'rg_denfinition'");
    target.rg_denfinition = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rb_1080, "field 'rb_1080'");
    target.rb_1080 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.ll_customSettings, "field 'll_customSettings'");
    target.ll_customSettings = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.view_line_videoFormat, "field 'view_line_videoFormat'");
    target.view_line_videoFormat = view;
    view = finder.findRequiredView(source, R.id.et_volume, "field 'et_volume'");
    target.et_volume = (EditText) view;
    view = finder.findRequiredView(source, R.id.rb_vs_pal, "field 'rb_vs_pal'");
    target.rb_vs_pal = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb_sd, "field 'rb_sd'");
    target.rb_sd = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_videoFormat_desc1, "field 'tv_videoFormat_desc1'");
    target.tv_videoFormat_desc1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_videoFormat_desc2, "field 'tv_videoFormat_desc2'");
    target.tv_videoFormat_desc2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.rb_vs_ntsc, "field 'rb_vs_ntsc'");
    target.rb_vs_ntsc = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.ib_setting_add, "field 'ib_setting_add'");
    target.ib_setting_add = (ImageButton) view;
    // This id backs both a field and a click method, so the description names both, and the same
    // view receives the listener below.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onCliclBack'");
    target.iv_back = (ImageView) view;
    // DebouncingOnClickListener drops further clicks until the main thread has run its posted
    // re-enable. A fast double tap therefore calls `onCliclBack` only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCliclBack();
        }
      });
    view = finder.findRequiredView(source, R.id.spinner_imageResolution, "field 'spinner_imageResolution'");
    target.spinner_imageResolution = (Spinner) view;
    view = finder.findRequiredView(source, R.id.et_codeStream, "field 'et_codeStream'");
    target.et_codeStream = (EditText) view;
    view = finder.findRequiredView(source, R.id.rl_setting_volume, "field 'rl_setting_volume'");
    target.rl_setting_volume = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.spinner_frameRate, "field 'spinner_frameRate'");
    target.spinner_frameRate = (Spinner) view;
    view = finder.findRequiredView(source, R.id.radio_convert, "field 'radio_convert'");
    target.radio_convert = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.ll_advanceSetting, "field 'll_advanceSetting'");
    target.ll_advanceSetting = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.cb_advanceSetting, "field 'cb_advanceSetting'");
    target.cb_advanceSetting = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tv_denfinition_desc, "field 'tv_denfinition_desc'");
    target.tv_denfinition_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_videoFormat, "field 'rl_videoFormat'");
    target.rl_videoFormat = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_default_value, "field 'tv_default_value'");
    target.tv_default_value = (TextView) view;
    view = finder.findRequiredView(source, R.id.ib_setting_sub, "field 'ib_setting_sub'");
    target.ib_setting_sub = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.rb_smooth, "field 'rb_smooth'");
    target.rb_smooth = (RadioButton) view;
    // The low-stream buttons have no matching field, so only a listener is attached here, and
    // `reset` has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_low_stream_4cif, "method 'onClickLowSteam4CIF'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLowSteam4CIF();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_low_stream_720, "method 'onClickLowSteam720'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLowSteam720();
        }
      });
  }

  /**
   * Nulls every injected field so the activity stops holding view references. The click listeners
   * stay on the views themselves, and a later `inject` rebinds everything.
   */
  public static void reset(SettingCameraAudio target) {
    target.radio_normal = null;
    target.tv_actionbar_desc = null;
    target.tv_denfinition_sd_desc = null;
    target.rb_720 = null;
    target.rl_screenOrientation = null;
    target.tv_codeStream_desc = null;
    target.checkbox_meat = null;
    target.view_line_screenOrientation = null;
    target.rg_denfinition = null;
    target.rb_1080 = null;
    target.ll_customSettings = null;
    target.view_line_videoFormat = null;
    target.et_volume = null;
    target.rb_vs_pal = null;
    target.rb_sd = null;
    target.tv_videoFormat_desc1 = null;
    target.tv_videoFormat_desc2 = null;
    target.rb_vs_ntsc = null;
    target.ib_setting_add = null;
    target.iv_back = null;
    target.spinner_imageResolution = null;
    target.et_codeStream = null;
    target.rl_setting_volume = null;
    target.spinner_frameRate = null;
    target.radio_convert = null;
    target.ll_advanceSetting = null;
    target.cb_advanceSetting = null;
    target.tv_denfinition_desc = null;
    target.rl_videoFormat = null;
    target.tv_default_value = null;
    target.ib_setting_sub = null;
    target.rb_smooth = null;
  }
}
