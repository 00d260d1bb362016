/*
 * Binds the settings fragment's layout to its fields and click handlers. inject looks up each
 * required view by id in source. It stores four of those views into fields of the target and
 * attaches debounced click listeners that call the matching target method. reset nulls the four
 * stored fields again.
 */
package com.fenvono.joyshow.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class AppSettingFragment$$ViewInjector {
  /**
   * findRequiredView throws when the id is not in source, and the quoted text names the field or
   * method that needed it, so every id listed here must exist in the inflated layout. The single
   * local view is reused for each lookup.
   */
  public static void inject(ButterKnife.Finder finder, final AppSettingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.st_acount, "field 'st_acount' and method 'onClickManagerAcount'");
    target.st_acount = (LinearLayout) view;
    // DebouncingOnClickListener ignores a repeat tap until the main thread has finished handling
    // the first one, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickManagerAcount();
      }
    });
    view = finder.findRequiredView(source, R.id.img_update_point, "field 'imgUpdatePoint'");
    target.imgUpdatePoint = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_version_code, "field 'tv_version_code'");
    target.tv_version_code = (TextView) view;
    view = finder.findRequiredView(source, R.id.st_wifi_toggle, "field 'st_wifi_toggle' and method 'onClickToggleWifi'");
    target.st_wifi_toggle = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickToggleWifi();
      }
    });
    // From here on the views only get click listeners and are not stored in fields, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.st_about, "method 'onClickAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.st_feedback, "method 'onClickFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.st_check_update, "method 'onClickCheckUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickCheckUpdate();
      }
    });
    view = finder.findRequiredView(source, R.id.st_help, "method 'onClickHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.st_logout, "method 'onClickLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickLogout();
      }
    });
    view = finder.findRequiredView(source, R.id.st_apply_access_camera, "method 'onClickApply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClickApply();
      }
    });
  }

  /**
   * Clears only the four fields that inject assigned, so the fragment keeps no references into a
   * destroyed view hierarchy; the listeners remain attached to the views themselves.
   */
  public static void reset(AppSettingFragment target) {
    target.st_acount = null;
    target.imgUpdatePoint = null;
    target.tv_version_code = null;
    target.st_wifi_toggle = null;
  }
}
