/*
 * Binds CloudRecordInfoActivity's two labels and two click handlers to views in its current
 * layout, and clears the labels again. inject must run after the layout is set, because each
 * findRequiredView lookup needs the view to exist. reset nulls only the text fields and leaves the
 * click listeners attached to their views.
 */
package com.fenvono.joyshow.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class CloudRecordInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CloudRecordInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lbl_valid_time, "field 'lblValidTime'");
    target.lblValidTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'actionBarDes'");
    target.actionBarDes = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_cloud_record_buy, "method 'onClickCloudRecordBuy'");
    // DebouncingOnClickListener ignores further taps while a click is being handled, so a burst of
    // taps runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCloudRecordBuy();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onCliclBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCliclBack();
      }
    });
  }

  public static void reset(CloudRecordInfoActivity target) {
    target.lblValidTime = null;
    target.actionBarDes = null;
  }
}
