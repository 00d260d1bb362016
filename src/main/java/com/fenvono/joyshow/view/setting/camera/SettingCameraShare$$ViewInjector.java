/*
 * Binds the SettingCameraShare screen's views to its fields and gives the back icon its click
 * handler. inject needs the layout already set so every id resolves, and it finds views through
 * the Finder using source. reset clears the same five fields.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class SettingCameraShare$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.setting.camera.SettingCameraShare target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when an id is absent, and names the field
    // in the message, so a layout missing any of these ids fails here.
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.radio_private_share, "field 'radio_private_share'");
    target.radio_private_share = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radio_public_share, "field 'radio_public_share'");
    target.radio_public_share = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radio_close_share, "field 'radio_close_share'");
    target.radio_close_share = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onCliclBack'");
    target.iv_back = (ImageView) view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the back
    // icon calls onCliclBack once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onCliclBack();
        }
      });
  }
  public static void reset(com.fenvono.joyshow.view.setting.camera.SettingCameraShare target) {
    target.tv_actionbar_desc = null;
    target.radio_private_share = null;
    target.radio_public_share = null;
    target.radio_close_share = null;
    target.iv_back = null;
  }
}
