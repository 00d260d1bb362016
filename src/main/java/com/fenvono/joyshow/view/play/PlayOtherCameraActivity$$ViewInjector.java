/*
 * Binds the views of the camera playback screen into PlayOtherCameraActivity's fields and wires
 * their click handlers. inject looks up each required view by id through the ButterKnife Finder
 * and casts it into the matching field. Where the activity has an @OnClick method, inject also
 * attaches a DebouncingOnClickListener that forwards the tap to that method. The activity calls
 * ButterKnife.inject(this) after setContentView, so the layout must already hold every id used
 * here. reset clears only the fields and leaves the listeners on the views.
 */
package com.fenvono.joyshow.view.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class PlayOtherCameraActivity$$ViewInjector {
  /**
   * Each description string names the field or method the view serves; findRequiredView uses it in
   * the error it raises when the id is absent from source. target is final so the anonymous
   * listeners can call back into it.
   */
  public static void inject(ButterKnife.Finder finder, final PlayOtherCameraActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_pb_refresh, "field 'll_pb_refresh'");
    target.ll_pb_refresh = (LinearLayout) view;
    // videoviewholder is both stored and made clickable from a single lookup, so tapping it
    // reaches onClickBVideoView.
    view = finder.findRequiredView(source, R.id.videoviewholder, "field 'videoviewholder' and method 'onClickBVideoView'");
    target.videoviewholder = (RelativeLayout) view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a rapid double tap reaches the activity only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickBVideoView();
        }
      });
    // Views with no click handler are cast straight from the lookup, without going through the
    // temporary view variable.
    target.mVVContainer = (LinearLayout) finder.findRequiredView(source, R.id.ll_video_view, "field 'mVVContainer'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'onClickBtnShare'");
    target.iv_share = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickBtnShare();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_fullscreen, "field 'iv_fullscreen' and method 'onClickFullscreen'");
    target.iv_fullscreen = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickFullscreen();
        }
      });
    target.tv_error_info = (TextView) finder.findRequiredView(source, R.id.tv_error_info, "field 'tv_error_info'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClickPlayPause'");
    target.iv_play = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickPlayPause();
        }
      });
    target.rl_set_bar = (RelativeLayout) finder.findRequiredView(source, R.id.rl_bottom_bar, "field 'rl_set_bar'");
    view = finder.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'onClickMute'");
    target.iv_voice = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickMute();
        }
      });
    target.tv_camera_desc = (TextView) finder.findRequiredView(source, R.id.tv_camera_desc, "field 'tv_camera_desc'");
    view = finder.findRequiredView(source, R.id.iv_collect, "field 'iv_collect' and method 'onClickCollect'");
    target.iv_collect = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickCollect();
        }
      });
    target.rl_error_info = (RelativeLayout) finder.findRequiredView(source, R.id.rl_error_info, "field 'rl_error_info'");
    view = finder.findRequiredView(source, R.id.rl_control_bar, "field 'rl_control_bar'");
    target.rl_control_bar = (RelativeLayout) view;
    // The last three ids have click methods but no fields, so they are looked up only to attach
    // listeners, and reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_back_portrait, "method 'onClickBackPortrait'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickBackPortrait();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_error_back, "method 'onClicKBackByError'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClicKBackByError();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_try_again, "method 'onClickTryAgain'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClickTryAgain();
        }
      });
  }

  /**
   * Nulls all thirteen bound fields so the activity stops referencing the views; the click
   * listeners stay attached to the views themselves.
   */
  public static void reset(PlayOtherCameraActivity target) {
    target.ll_pb_refresh = null;
    target.videoviewholder = null;
    target.mVVContainer = null;
    target.iv_share = null;
    target.iv_fullscreen = null;
    target.tv_error_info = null;
    target.iv_play = null;
    target.rl_set_bar = null;
    target.iv_voice = null;
    target.tv_camera_desc = null;
    target.iv_collect = null;
    target.rl_error_info = null;
    target.rl_control_bar = null;
  }
}
