/*
 * Connects the grant-management screen's views and click handlers for ButterKnife. inject finds
 * each required view by id in the source and casts it into the activity's fields. It also attaches
 * debouncing listeners so the back and add-grant views call the activity's methods. reset clears
 * only the three view fields and leaves the listeners attached. inject needs the layout already
 * inflated, because findRequiredView throws when an id is missing, using the description string in
 * its message.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class SettingCameraAuthManagerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.setting.camera.SettingCameraAuthManagerActivity target, Object source) {
    View view;
    // The quoted description names the target field or method, so a failed lookup says which
    // binding broke.
    view = finder.findRequiredView(source, R.id.tv_no_grant_user, "field 'tv_no_grant_user'");
    target.tv_no_grant_user = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_delete_user, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onCliclBack'");
    // The debouncing listener drops a second tap that arrives before the first is handled, so a
    // quick double tap does not run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCliclBack();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_add_grant, "method 'onClickAddGrant'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickAddGrant();
        }
      });
  }

  /**
   * The views are found by id and have no field, so nothing for them is cleared here.
   */
  public static void reset(com.fenvono.joyshow.view.setting.camera.SettingCameraAuthManagerActivity target) {
    target.tv_no_grant_user = null;
    target.tv_actionbar_desc = null;
    target.mListView = null;
  }
}
