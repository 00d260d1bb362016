/*
 * Binds the three annotated views of SettingChangeNameActivity through the ButterKnife finder,
 * casting each found view to its field type, and sends clicks on the back image to onCliclBack.
 * reset nulls the same three fields, so the activity stops holding the views.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class SettingChangeNameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingChangeNameActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a missing view shows up during injection.
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onCliclBack'");
    target.iv_back = (ImageView) view;
    // The debouncing listener drops repeat taps that arrive before its reset is posted, so a quick
    // double tap finishes the screen once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0) {
          target.onCliclBack();
        }
      });
    view = finder.findRequiredView(source, R.id.et_change_lexian_name, "field 'et_change_lexian_name'");
    target.et_change_lexian_name = (EditText) view;
  }

  public static void reset(SettingChangeNameActivity target) {
    target.tv_actionbar_desc = null;
    target.iv_back = null;
    target.et_change_lexian_name = null;
  }
}
