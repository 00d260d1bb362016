/*
 * Binds the views of PlayMyVideoActivity's layout to the activity's fields and wires their
 * listeners to its handler methods. inject looks up each id through the Finder in the source,
 * casts it to the field's widget type and stores it on the target. Where a handler is named, it
 * attaches a DebouncingOnClickListener, or for the list, item click and long-click listeners that
 * forward only the position. reset nulls each field inject set; the error back button has no
 * field, so it has nothing to clear. inject needs the layout holding these ids to be in place,
 * because findRequiredView throws when an id is absent.
 */
package com.fenvono.joyshow.view.play;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.view.custom.timeline.TLView;

public class PlayMyVideoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenvono.joyshow.view.play.PlayMyVideoActivity target, Object source) {
    View view;
    // The string is the description findRequiredView puts into its error when the id is missing.
    // The cast that follows throws ClassCastException if the layout's view for this id has another
    // type.
    view = finder.findRequiredView(source, R.id.tl_timeline_view, "field 'mTLView'");
    target.mTLView = (TLView) view;
    view = finder.findRequiredView(source, R.id.rl_control_bar, "field 'rl_control_bar'");
    target.rl_control_bar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClickPlayPause'");
    target.iv_play = (ImageView) view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a fast
    // double tap on play does not reach onClickPlayPause twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickPlayPause();
        }
      });
    // One lookup serves the field and both list listeners, which are attached to this same view
    // before the variable is reassigned.
    view = finder.findRequiredView(source, R.id.lv_view_video, "field 'lv_view_video', method 'onItemClickViewVideo', and method 'onItemLongClickViewView'");
    target.lv_view_video = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.onItemClickViewVideo(p2);
        }
      });
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // The handler's boolean is returned unchanged: true marks the long press as consumed, so
          // no ordinary item click follows it.
          return target.onItemLongClickViewView(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_delete_video, "field 'll_delete_video' and method 'onClickDeleteVideo'");
    target.ll_delete_video = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickDeleteVideo();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_camera_desc, "field 'tv_camera_desc'");
    target.tv_camera_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.videoviewholder, "field 'videoviewholder' and method 'onClickBVideoView'");
    target.videoviewholder = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBVideoView();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_check_video, "field 'll_check_video' and method 'onClickChooseTime'");
    target.ll_check_video = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickChooseTime();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_pb_refresh, "field 'll_pb_refresh'");
    // The cast requires the layout element with this id to be a ProgressBar.
    target.ll_pb_refresh = (ProgressBar) view;
    // Id iv_back_portrait fills the field named iv_back; the description string names the field,
    // not the id.
    view = finder.findRequiredView(source, R.id.iv_back_portrait, "field 'iv_back' and method 'onClickBackPortrait'");
    target.iv_back = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBackPortrait();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_video_view, "field 'mVVContainer'");
    target.mVVContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'onClickMute'");
    target.iv_voice = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickMute();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_montage_video, "field 'll_montage_video' and method 'onClickMontage'");
    target.ll_montage_video = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickMontage();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_error_info, "field 'rl_error_info'");
    target.rl_error_info = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_setting, "field 'rl_setting'");
    target.rl_setting = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_fullscreen, "field 'iv_fullscreen' and method 'onClickFullscreen'");
    target.iv_fullscreen = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickFullscreen();
        }
      });
    // This view gets only a listener and no field, so reset below has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_error_back, "method 'onClicKBackByError'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicKBackByError();
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners attached in inject are not removed here.
   */
  public static void reset(com.fenvono.joyshow.view.play.PlayMyVideoActivity target) {
    target.mTLView = null;
    target.rl_control_bar = null;
    target.iv_play = null;
    target.lv_view_video = null;
    target.ll_delete_video = null;
    target.tv_camera_desc = null;
    target.videoviewholder = null;
    target.ll_check_video = null;
    target.ll_pb_refresh = null;
    target.iv_back = null;
    target.mVVContainer = null;
    target.iv_voice = null;
    target.ll_montage_video = null;
    target.rl_error_info = null;
    target.rl_setting = null;
    target.iv_fullscreen = null;
  }
}
