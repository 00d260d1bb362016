/*
 * Binds AboutActivity's six layout views to its fields and routes clicks on the back button,
 * through a debouncing listener, to onCliclBack. inject throws through the Finder if any id is
 * missing from the source. reset clears the six fields and leaves the listener on the back view in
 * place.
 */
package com.fenvono.joyshow.view.setting.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class AboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.setting.app.AboutActivity target, Object source) {
    View view;
    // Each lookup is followed by a cast to the field's type, which throws ClassCastException if
    // the layout uses another widget for that id.
    view = finder.findRequiredView(source, R.id.rl_give_score, "field 'rl_give_score'");
    target.rl_give_score = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_officialWebsite, "field 'll_officialWebsite'");
    target.ll_officialWebsite = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_weibo, "field 'll_weibo'");
    target.ll_weibo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_versionName, "field 'tv_versionName'");
    target.tv_versionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_termsOfService, "field 'll_termsOfService'");
    target.ll_termsOfService = (LinearLayout) view;
    // The back button is bound only for its click handler, so no field receives it and reset skips
    // it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onCliclBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCliclBack();
        }
      });
  }

  public static void reset(com.fenvono.joyshow.view.setting.app.AboutActivity target) {
    target.rl_give_score = null;
    target.ll_officialWebsite = null;
    target.tv_actionbar_desc = null;
    target.ll_weibo = null;
    target.tv_versionName = null;
    target.ll_termsOfService = null;
  }
}
