/*
 * Binds the views of MyCameraFragment's layout to that fragment's fields and attaches its click
 * handlers, matching the @InjectView and @OnClick annotations declared there. inject looks up each
 * id inside source through the Finder and casts the result into the matching field. For the four
 * clickable views it also attaches a listener that calls the fragment's handler method. reset
 * nulls the six view fields again.
 */
package com.fenvono.joyshow.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvono.joyshow.R;

public class MyCameraFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.fragment.MyCameraFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the text argument names the field
    // or method it was needed for, for use in that failure message.
    view = finder.findRequiredView(source, R.id.ll_refresh, "field 'll_refresh'");
    target.ll_refresh = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_getdata_timeout, "field 'rl_getdata_timeout' and method 'onClickGetDataTimeoutRefresh'");
    target.rl_getdata_timeout = (RelativeLayout) view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click has been
    // processed, so a quick double tap calls the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickGetDataTimeoutRefresh();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_ad, "field 'rl_ad'");
    target.rl_ad = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_no_data, "field 'rl_no_data'");
    target.rl_no_data = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_no_network, "field 'rl_network_notwork' and method 'onClickOpenNetwrok'");
    target.rl_network_notwork = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickOpenNetwrok();
        }
      });
    view = finder.findRequiredView(source, R.id.lv_mycamera, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = (PullToRefreshListView) view;
    // The close-ad and buy views only get click handlers and are never stored in a field, so reset
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_close_ad, "method 'onClickColseAD'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickColseAD();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_buy_camera, "method 'onClickBuyCamera'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickBuyCamera();
        }
      });
  }

  /**
   * Reached from the fragment's onDestroyView via ButterKnife.reset; the fragment is retained, so
   * clearing these fields lets the destroyed view hierarchy be collected while the fragment
   * instance stays alive.
   */
  public static void reset(com.fenvono.joyshow.view.fragment.MyCameraFragment target) {
    target.ll_refresh = null;
    target.rl_getdata_timeout = null;
    target.rl_ad = null;
    target.rl_no_data = null;
    target.rl_network_notwork = null;
    target.mPullRefreshListView = null;
  }
}
