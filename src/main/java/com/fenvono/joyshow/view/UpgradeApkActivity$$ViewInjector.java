/*
 * Connects the upgrade dialog's cancel and confirm buttons to cancelUpgrade and upgrade through
 * debounced click listeners. reset is empty because no view fields are injected.
 */
package com.fenvono.joyshow.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class UpgradeApkActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.UpgradeApkActivity target, Object source) {
    View view;
    // Both ids must exist in the dialog layout; otherwise findRequiredView fails with the quoted
    // description.
    view = finder.findRequiredView(source, R.id.btn_cancle, "method 'cancelUpgrade'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.cancelUpgrade();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_positive, "method 'upgrade'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.upgrade();
        }
      });
  }

  public static void reset(com.fenvono.joyshow.view.UpgradeApkActivity target) {
  }
}
