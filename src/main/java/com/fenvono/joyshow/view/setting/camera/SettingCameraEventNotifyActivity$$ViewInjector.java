/*
 * Connects the sensitivity screen's back icon, spinner and title text to the activity's fields,
 * and makes the back icon call onCliclBack through a debouncing listener. reset nulls the three
 * fields, but the listener stays attached.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class SettingCameraEventNotifyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.setting.camera.SettingCameraEventNotifyActivity target, Object source) {
    View view;
    // The back icon is both stored in a field and wired to finish the screen, using one lookup.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onCliclBack'");
    target.iv_back = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCliclBack();
        }
      });
    view = finder.findRequiredView(source, R.id.spinner_detectLevel, "field 'spinner_detectLevel'");
    target.spinner_detectLevel = (Spinner) view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
  }

  public static void reset(com.fenvono.joyshow.view.setting.camera.SettingCameraEventNotifyActivity target) {
    target.iv_back = null;
    target.spinner_detectLevel = null;
    target.tv_actionbar_desc = null;
  }
}
