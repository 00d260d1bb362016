/*
 * Binds SettingCameraSwitch's two radio buttons and its save button to its fields;
 * findRequiredView throws if an id is missing from the layout. No click listeners are attached
 * here, because the activity sets its own on btn_save. reset clears the same three fields.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.fenvono.joyshow.R;

public class SettingCameraSwitch$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.setting.camera.SettingCameraSwitch target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_sleep, "field 'radio_sleep'");
    target.radio_sleep = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radio_rouse, "field 'radio_rouse'");
    target.radio_rouse = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btn_save'");
    target.btn_save = (Button) view;
  }
  public static void reset(com.fenvono.joyshow.view.setting.camera.SettingCameraSwitch target) {
    target.radio_sleep = null;
    target.radio_rouse = null;
    target.btn_save = null;
  }
}
