/*
 * Binds the views of CfgCameraActivity3 to its fields and wires its click handlers, and reset
 * later clears those fields. inject looks up each id with findRequiredView, casts the view to the
 * field's type and, for four of the views, attaches a DebouncingOnClickListener that forwards to
 * one of the activity's click methods. reset nulls the nine stored fields.
 */
package com.fenvono.joyshow.view.cfg;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class CfgCameraActivity3$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.cfg.CfgCameraActivity3 target, Object source) {
    // One local variable is reused for each view that needs both a field assignment and a click
    // listener, so the lookup happens only once.
    View view;
    view = finder.findRequiredView(source, R.id.btn_again, "field 'btn_again' and method 'onClickAgain'");
    target.btn_again = (Button) view;
    // The listener captures target, which is why the parameter is final. The clicked view p0 is
    // ignored.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickAgain();
        }
      });
    target.rl_status_ = (RelativeLayout) finder.findRequiredView(source, R.id.rl_status_, "field 'rl_status_'");
    view = finder.findRequiredView(source, R.id.tv_connect_wifi_fail, "field 'tv_connect_wifi_fail' and method 'onClickConnectWifiFail'");
    target.tv_connect_wifi_fail = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickConnectWifiFail();
        }
      });
    target.rl_connect_ = (RelativeLayout) finder.findRequiredView(source, R.id.rl_connect_, "field 'rl_connect_'");
    view = finder.findRequiredView(source, R.id.tv_status_desc, "field 'tv_status_desc'");
    target.tv_status_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_cancle, "field 'btn_cancle' and method 'onClickCancle'");
    target.btn_cancle = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickCancle();
        }
      });
    target.cfg_refresh_icon = (ImageView) finder.findRequiredView(source, R.id.cfg_refresh_icon, "field 'cfg_refresh_icon'");
    view = finder.findRequiredView(source, R.id.tv_connect_desc, "field 'tv_connect_desc'");
    target.tv_connect_desc = (TextView) view;
    // iv_back gets only a listener and is not stored on the target, so reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBack();
        }
      });
  }

  /**
   * Only the field references are dropped. The listeners set in inject stay on the views.
   */
  public static void reset(com.fenvono.joyshow.view.cfg.CfgCameraActivity3 target) {
    target.btn_again = null;
    target.rl_status_ = null;
    target.tv_connect_wifi_fail = null;
    target.rl_connect_ = null;
    target.tv_status_desc = null;
    target.tv_actionbar_desc = null;
    target.btn_cancle = null;
    target.cfg_refresh_icon = null;
    target.tv_connect_desc = null;
  }
}
