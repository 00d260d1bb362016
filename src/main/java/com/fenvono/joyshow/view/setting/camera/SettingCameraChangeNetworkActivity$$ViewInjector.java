/*
 * Connects the network-change screen's views and click handlers for ButterKnife. inject looks up
 * six views by required id and stores them in the activity's fields. Three of those views, the
 * start-config button, the explanation button and the scan icon, also get debouncing listeners
 * that pass the clicked view to the matching activity method. The back view is bound only as a
 * click target and calls onClickBack with no argument. reset nulls the six stored fields but
 * leaves every listener in place, so the views keep calling into the activity.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class SettingCameraChangeNetworkActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.setting.camera.SettingCameraChangeNetworkActivity target, Object source) {
    View view;
    // A single lookup serves both the field and the click binding, so this view is stored and
    // wired from the same reference.
    view = finder.findRequiredView(source, R.id.btn_start_cfg_lexian, "field 'btn_start_cfg_lexian' and method 'onClickConfigLeXian'");
    target.btn_start_cfg_lexian = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The handler receives the tapped view, unlike the back handler below, which takes no
          // argument.
          target.onClickConfigLeXian(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_scan_cfg_desc, "field 'btn_scan_cfg_desc' and method 'showCfgExplain'");
    target.btn_scan_cfg_desc = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showCfgExplain(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.cfg_refresh_icon, "field 'cfg_refresh_icon'");
    target.cfg_refresh_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.cfg_scan_lexian, "field 'iv_scan_lexian' and method 'onClickRefreshScanLeXian'");
    target.iv_scan_lexian = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickRefreshScanLeXian(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cfg_camera_description, "field 'tv_cfg_camera_description'");
    target.tv_cfg_camera_description = (TextView) view;
    // Bound only for its click; no field holds this view, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBack();
        }
      });
  }

  public static void reset(com.fenvono.joyshow.view.setting.camera.SettingCameraChangeNetworkActivity target) {
    target.btn_start_cfg_lexian = null;
    target.btn_scan_cfg_desc = null;
    target.cfg_refresh_icon = null;
    target.tv_actionbar_desc = null;
    target.iv_scan_lexian = null;
    target.tv_cfg_camera_description = null;
  }
}
