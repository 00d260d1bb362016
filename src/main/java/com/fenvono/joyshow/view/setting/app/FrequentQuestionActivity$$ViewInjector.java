/*
 * Binds FrequentQuestionActivity's action-bar text, back button and question list to its fields,
 * and sends back-button clicks through a debouncing listener to onCliclBack. Unlike the about
 * screen's binding, the back view is also stored in a field here, which reset clears along with
 * the other two.
 */
package com.fenvono.joyshow.view.setting.app;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class FrequentQuestionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.setting.app.FrequentQuestionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onCliclBack'");
    target.iv_back = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCliclBack();
        }
      });
    // The list is only stored here; its adapter and expand listener are set by the activity after
    // inject returns.
    view = finder.findRequiredView(source, R.id.elv_frequent_question, "field 'elv_frequent_question'");
    target.elv_frequent_question = (ExpandableListView) view;
  }

  public static void reset(com.fenvono.joyshow.view.setting.app.FrequentQuestionActivity target) {
    target.tv_actionbar_desc = null;
    target.iv_back = null;
    target.elv_frequent_question = null;
  }
}
