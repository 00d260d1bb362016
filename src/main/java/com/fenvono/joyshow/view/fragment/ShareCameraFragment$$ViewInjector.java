/*
 * Binds ShareCameraFragment's view fields and click handlers to views found under the given
 * source. inject looks up each id, casts the view to its field's type and wires two debounced
 * click listeners; reset sets the five view fields back to null. Every lookup goes through
 * findRequiredView, so a layout that lacks one of these ids fails during injection instead of
 * leaving a null field.
 */
package com.fenvono.joyshow.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenvono.joyshow.R;

public class ShareCameraFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShareCameraFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_no_camera, "field 'll_no_camera'");
    target.ll_no_camera = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_ad, "field 'rl_ad'");
    target.rl_ad = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_refresh, "field 'll_refresh'");
    target.ll_refresh = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_camera_gridview, "field 'mPullRefreshGridView'");
    target.mPullRefreshGridView = (PullToRefreshGridView) view;
    // This panel both fills a field and forwards its clicks to onClickOpenNetwrok.
    view = finder.findRequiredView(source, R.id.rl_no_network, "field 'rl_no_network' and method 'onClickOpenNetwrok'");
    target.rl_no_network = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickOpenNetwrok();
        }
      });
    // The close button is bound only for its click, and no field holds it, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.iv_close_ad, "method 'onClickColseAD'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickColseAD();
        }
      });
  }

  public static void reset(ShareCameraFragment target) {
    target.ll_no_camera = null;
    target.rl_ad = null;
    target.ll_refresh = null;
    target.mPullRefreshGridView = null;
    target.rl_no_network = null;
  }
}
