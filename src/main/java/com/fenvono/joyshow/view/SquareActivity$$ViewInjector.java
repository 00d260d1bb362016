/*
 * Binds the square screen's views and click handlers through Butter Knife, and releases the bound
 * fields again. inject looks up five views by id and casts each into the activity's field, then
 * puts debounced click listeners on the close-ad and back icons that call the activity's methods.
 * reset nulls the same five fields but leaves the listeners attached.
 */
package com.fenvono.joyshow.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenvono.joyshow.R;

public class SquareActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.SquareActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id here
    // must exist in the activity's content view.
    view = finder.findRequiredView(source, R.id.rl_ad, "field 'rl_ad'");
    target.rl_ad = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_no_network, "field 'rl_no_network'");
    target.rl_no_network = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_no_camera, "field 'll_no_camera'");
    target.ll_no_camera = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_refresh, "field 'll_refresh'");
    target.ll_refresh = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.square_camera_gridview, "field 'mPullRefreshGridView'");
    target.mPullRefreshGridView = (PullToRefreshGridView) view;
    view = finder.findRequiredView(source, R.id.iv_close_ad, "method 'onClickColseAD'");
    // DebouncingOnClickListener collapses rapid repeat taps, so a double tap calls onClickColseAD
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickColseAD();
        }
      });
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
   * Only the injected view fields are cleared; the click listeners set in inject stay on their
   * views.
   */
  public static void reset(com.fenvono.joyshow.view.SquareActivity target) {
    target.rl_ad = null;
    target.rl_no_network = null;
    target.ll_no_camera = null;
    target.ll_refresh = null;
    target.mPullRefreshGridView = null;
  }
}
