/*
 * Binds the three welcome-screen buttons from the source into the activity's fields and routes
 * each button's clicks to its handler method; reset clears those fields again.
 */
package com.fenvono.joyshow.view;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class WelcomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.WelcomeActivity target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source; the text names the field and
    // method for that error message.
    view = finder.findRequiredView(source, R.id.btn_enter_public_lexian, "field 'btn_enter_public_lexian' and method 'onClickEnterPublic'");
    target.btn_enter_public_lexian = (Button) view;
    // DebouncingOnClickListener ignores clicks that come right after one it has just handled, so a
    // fast double tap runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickEnterPublic(p0);
        }
      });
    // The field bound here is btn_cfg_my_lexian, whose name differs from its id.
    view = finder.findRequiredView(source, R.id.btn_enter_own_lexian, "field 'btn_cfg_my_lexian' and method 'onClickLogin'");
    target.btn_cfg_my_lexian = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickLogin(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_buy_lexian, "field 'btn_buy_lexian' and method 'onClickBuyLexian'");
    target.btn_buy_lexian = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBuyLexian(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views.
   */
  public static void reset(com.fenvono.joyshow.view.WelcomeActivity target) {
    target.btn_enter_public_lexian = null;
    target.btn_cfg_my_lexian = null;
    target.btn_buy_lexian = null;
  }
}
