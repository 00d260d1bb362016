/*
 * Wires HelpActivity's views with ButterKnife: inject finds each required view in the given
 * source, stores two of them in the activity's fields and attaches click listeners that forward to
 * the activity's handler methods, while reset clears those two fields. inject must run after the
 * layout containing these ids exists, since findRequiredView fails on an absent id.
 */
package com.fenvono.joyshow.view.setting.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class HelpActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HelpActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onCliclBack'");
    target.iv_back = (ImageView) view;
    // The debouncing listener keeps a rapid double tap from calling the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCliclBack();
        }
      });
    // This id and the two after it only get click handlers; no field keeps these views.
    view = finder.findRequiredView(source, R.id.help_frequentlyQuestion, "method 'onClickFrequentlyQuestion'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickFrequentlyQuestion();
        }
      });
    view = finder.findRequiredView(source, R.id.help_buy, "method 'onClickBuy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickBuy();
        }
      });
    view = finder.findRequiredView(source, R.id.help_howtouse, "method 'onClickHowToUse'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHowToUse();
        }
      });
  }

  /**
   * Only the two fields set by inject are nulled; the click listeners stay on the views.
   */
  public static void reset(HelpActivity target) {
    target.tv_actionbar_desc = null;
    target.iv_back = null;
  }
}
