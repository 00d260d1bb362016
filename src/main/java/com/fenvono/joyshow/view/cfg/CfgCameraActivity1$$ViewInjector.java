/*
 * Binds the views of CfgCameraActivity1 to its fields and wires its click handlers through
 * ButterKnife's Finder. inject looks up each required view in source, casts it and stores it on
 * the target, and gives three of the views a DebouncingOnClickListener that forwards to the
 * activity's handler method. reset clears the stored fields. inject has to run after the layout is
 * set, because findRequiredView fails when an id is absent.
 */
package com.fenvono.joyshow.view.cfg;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class CfgCameraActivity1$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final CfgCameraActivity1 target, Object source) {
    View view;
    // The description string is used only in the error that findRequiredView raises when the id is
    // not found in source.
    view = finder.findRequiredView(source, R.id.iv_delete_mac, "field 'iv_delete_mac' and method 'onClickDeleteMac'");
    target.iv_delete_mac = (ImageView) view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not reach the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickDeleteMac();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btn_next_step' and method 'onClickNextStep'");
    target.btn_next_step = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickNextStep();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_mac_value, "field 'tv_mac_value'");
    target.tv_mac_value = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_only_show_mac, "field 'rl_only_show_mac'");
    target.rl_only_show_mac = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.et_input_mac, "field 'et_input_mac'");
    target.et_input_mac = (EditText) view;
    view = finder.findRequiredView(source, R.id.cfg_refresh_icon, "field 'cfg_refresh_icon'");
    target.cfg_refresh_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_input_mac, "field 'rl_input_mac'");
    target.rl_input_mac = (RelativeLayout) view;
    // iv_back gets no field, only a listener, which is why reset leaves it alone.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickBack();
        }
      });
  }

  /**
   * Nulls exactly the eight fields that inject assigned. The click listeners stay attached to the
   * views.
   */
  public static void reset(CfgCameraActivity1 target) {
    target.iv_delete_mac = null;
    target.btn_next_step = null;
    target.tv_actionbar_desc = null;
    target.tv_mac_value = null;
    target.rl_only_show_mac = null;
    target.et_input_mac = null;
    target.cfg_refresh_icon = null;
    target.rl_input_mac = null;
  }
}
