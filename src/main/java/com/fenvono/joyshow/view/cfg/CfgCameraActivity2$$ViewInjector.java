/*
 * Binds the camera Wi-Fi setup activity's view fields to its layout and wires its click handlers,
 * then clears those fields again. inject looks up each id through the finder, casts the view and
 * stores it on the target. Where a click method is bound, it attaches a DebouncingOnClickListener
 * that calls that method. reset nulls every field that inject assigned.
 */
package com.fenvono.joyshow.view.cfg;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class CfgCameraActivity2$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids makes injection fail,
   * and the description string names the field or method involved. The target is final because the
   * anonymous listeners call back into it.
   */
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.cfg.CfgCameraActivity2 target, Object source) {
    View view;
    // The single view variable is reused for every lookup. Each cast and listener applies to the
    // view found just before it.
    view = finder.findRequiredView(source, R.id.et_wifi_pwd, "field 'et_wifi_pwd'");
    target.et_wifi_pwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_switch_pwd, "field 'tv_switch_pwd' and method 'onClickShowPwd'");
    target.tv_switch_pwd = (TextView) view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on these controls starts
    // one handler run instead of two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View view) {
          target.onClickShowPwd();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_advance_setting_static_ip_, "field 'rl_advance_setting_static_ip_'");
    target.rl_advance_setting_static_ip_ = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.et_ip_mask, "field 'et_ip_mask'");
    target.et_ip_mask = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_ip_address, "field 'et_ip_address'");
    target.et_ip_address = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btn_next_step' and method 'onClickNextStep'");
    target.btn_next_step = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View view) {
          target.onClickNextStep();
        }
      });
    view = finder.findRequiredView(source, R.id.cfg_refresh_icon, "field 'cfg_refresh_icon'");
    target.cfg_refresh_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.radio_hex, "field 'radio_hex'");
    target.radio_hex = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.iv_get_more_wifi, "field 'iv_get_more_wifi' and method 'onClickShowMoreWifi'");
    target.iv_get_more_wifi = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View view) {
          target.onClickShowMoreWifi();
        }
      });
    view = finder.findRequiredView(source, R.id.et_ip_getaway, "field 'et_ip_getaway'");
    target.et_ip_getaway = (EditText) view;
    // The SSID text and the more-Wi-Fi icon both open the same Wi-Fi picker through
    // onClickShowMoreWifi.
    view = finder.findRequiredView(source, R.id.tv_wifi_ssid, "field 'tv_wifi_ssid' and method 'onClickShowMoreWifi'");
    target.tv_wifi_ssid = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View view) {
          target.onClickShowMoreWifi();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_secret_key_format, "field 'rl_secret_key_format'");
    target.rl_secret_key_format = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_advance_set_, "field 'rl_advance_set_'");
    target.rl_advance_set_ = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.checkbox_advance_setting_static_ip, "field 'checkbox_advance_setting_static_ip' and method 'onClickStaticIp'");
    target.checkbox_advance_setting_static_ip = (CheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View view) {
          target.onClickStaticIp();
        }
      });
    // The listener calls onClickAdvacnceSet under that exact spelling. Renaming the activity
    // method requires the same change here.
    view = finder.findRequiredView(source, R.id.checkbox_advance_setting, "field 'checkbox_advance_setting' and method 'onClickAdvacnceSet'");
    target.checkbox_advance_setting = (CheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View view) {
          target.onClickAdvacnceSet();
        }
      });
    // iv_back is bound only for its click, with no field stored, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View view) {
          target.onClickBack();
        }
      });
  }

  /**
   * Nulls the sixteen fields that inject assigned. It does not remove the click listeners, which
   * stay attached to their views.
   */
  public static void reset(com.fenvono.joyshow.view.cfg.CfgCameraActivity2 target) {
    target.et_wifi_pwd = null;
    target.tv_actionbar_desc = null;
    target.tv_switch_pwd = null;
    target.rl_advance_setting_static_ip_ = null;
    target.et_ip_mask = null;
    target.et_ip_address = null;
    target.btn_next_step = null;
    target.cfg_refresh_icon = null;
    target.radio_hex = null;
    target.iv_get_more_wifi = null;
    target.et_ip_getaway = null;
    target.tv_wifi_ssid = null;
    target.rl_secret_key_format = null;
    target.rl_advance_set_ = null;
    target.checkbox_advance_setting_static_ip = null;
    target.checkbox_advance_setting = null;
  }
}
