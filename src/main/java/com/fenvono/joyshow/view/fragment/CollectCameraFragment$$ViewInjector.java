/*
 * Binds CollectCameraFragment's view fields from a source view by resource id and wires its two
 * click handlers, while reset clears the bound fields again. inject must run before the fragment
 * touches any of these fields. reset nulls only the five fields and leaves the click listeners on
 * the views.
 */
package com.fenvono.joyshow.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenvono.joyshow.R;

public class CollectCameraFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted description if the id
   * is absent from source, so a layout missing any of these ids stops injection partway.
   */
  public static void inject(ButterKnife.Finder finder, final CollectCameraFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.collect_camera_gridview, "field 'mPullRefreshGridView'");
    target.mPullRefreshGridView = (PullToRefreshGridView) view;
    view = finder.findRequiredView(source, R.id.ll_no_collect_camera, "field 'll_no_collect_camera'");
    target.ll_no_collect_camera = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_refresh, "field 'll_refresh'");
    target.ll_refresh = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_ad, "field 'rl_ad'");
    target.rl_ad = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_no_network, "field 'rl_no_network' and method 'onClickOpenNetwrok'");
    target.rl_no_network = (RelativeLayout) view;
    // The debouncing listener forwards to doClick, so a burst of rapid taps reaches the fragment
    // method once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClickOpenNetwrok();
        }
      });
    // iv_close_ad only gets a click handler; no field is stored for it, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.iv_close_ad, "method 'onClickColseAD'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClickColseAD();
        }
      });
  }

  public static void reset(CollectCameraFragment target) {
    target.mPullRefreshGridView = null;
    target.ll_no_collect_camera = null;
    target.ll_refresh = null;
    target.rl_ad = null;
    target.rl_no_network = null;
  }
}
