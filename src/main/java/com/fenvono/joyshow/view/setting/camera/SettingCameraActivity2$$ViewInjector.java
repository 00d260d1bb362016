/*
 * Binds the settings screen's views to the activity's fields and wires their click handlers, using
 * ButterKnife's Finder to look each view up by resource id in source. inject resolves every id,
 * casts the view to the field's declared type, and gives five of them (the back arrow, the three
 * toggle icons and the cloud-record row) a DebouncingOnClickListener that calls the matching
 * method on the target. reset sets the same eighteen fields back to null so the target no longer
 * holds the views.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvono.joyshow.R;

public class SettingCameraActivity2$$ViewInjector {
    /**
     * Each findRequiredView call carries a description naming the field and method, which
     * ButterKnife puts in the exception it throws when the id is not in source, so a layout
     * missing any of these ids fails here rather than later with a null field.
     */
    public static void inject(ButterKnife.Finder finder, final SettingCameraActivity2 target, Object source) {
        View view;
        // The debouncing listener drops further clicks until the main thread re-enables it, so a
        // burst of taps on the back arrow calls onCliclBack once.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onCliclBack'");
        // The cast must match the view class in the layout; a mismatch throws ClassCastException
        // during injection, not on first use.
        target.iv_back = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onCliclBack();
                    }
                });
        view = finder.findRequiredView(source, R.id.timeShow_togglebutton, "field 'timeShow_togglebutton' and method 'onClickToggleTimeshowControl'");
        target.timeShow_togglebutton = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClickToggleTimeshowControl();
                    }
                });
        // The cloud-record row gets both a field and a click binding; its handler opens the record
        // info screen with the stored validity time.
        view = finder.findRequiredView(source, R.id.layout_cloud_record_info, "field 'layoutCloudRecordInfo' and method 'onClickCloudRecordInfo'");
        target.layoutCloudRecordInfo = (LinearLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClickCloudRecordInfo();
                    }
                });
        // Rows bound without a method here still react to clicks: the activity registers itself as
        // their listener in initClickEvent and routes them through onClick.
        view = finder.findRequiredView(source, R.id.ll_nightvision, "field 'll_nightvision'");
        target.ll_nightvision = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.indicatorLight_togglebutton, "field 'indicatorLight_togglebutton' and method 'onClickToggleLightControl'");
        target.indicatorLight_togglebutton = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClickToggleLightControl();
                    }
                });
        view = finder.findRequiredView(source, R.id.ll_shareCamre, "field 'll_shareCamre'");
        target.ll_shareCamre = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.rl_timeShow_control, "field 'rl_timeShow_control'");
        target.rl_timeShow_control = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.ll_authorization_manager, "field 'll_authorization_manager'");
        target.ll_authorization_manager = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_event, "field 'll_event'");
        target.ll_event = (LinearLayout) view;
        // The id is rl_cancellation but the field is ll_cancellation, so a search by one name will
        // not find the other.
        view = finder.findRequiredView(source, R.id.rl_cancellation, "field 'll_cancellation'");
        target.ll_cancellation = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.ll_equipment_info, "field 'll_equipment_info'");
        target.ll_equipment_info = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.video_togglebutton, "field 'video_togglebutton' and method 'onClickToggleVideoControl'");
        target.video_togglebutton = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClickToggleVideoControl();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
        target.tv_actionbar_desc = (TextView) view;
        view = finder.findRequiredView(source, R.id.rl_video_control, "field 'rl_video_control'");
        target.rl_video_control = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.ll_changeCameraName, "field 'll_changeCameraName'");
        target.ll_changeCameraName = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.rl_indicatorLight_control, "field 'rl_indicatorLight_control'");
        target.rl_indicatorLight_control = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.ll_audio, "field 'll_audio'");
        target.ll_audio = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.ll_changeNetwork, "field 'll_changeNetwork'");
        target.ll_changeNetwork = (LinearLayout) view;
    }

    /**
     * Clears exactly the fields inject set and leaves the listeners on the views; only the
     * target's references are dropped.
     */
    public static void reset(SettingCameraActivity2 target) {
        target.iv_back = null;
        target.timeShow_togglebutton = null;
        target.layoutCloudRecordInfo = null;
        target.ll_nightvision = null;
        target.indicatorLight_togglebutton = null;
        target.ll_shareCamre = null;
        target.rl_timeShow_control = null;
        target.ll_authorization_manager = null;
        target.ll_event = null;
        target.ll_cancellation = null;
        target.ll_equipment_info = null;
        target.video_togglebutton = null;
        target.tv_actionbar_desc = null;
        target.rl_video_control = null;
        target.ll_changeCameraName = null;
        target.rl_indicatorLight_control = null;
        target.ll_audio = null;
        target.ll_changeNetwork = null;
    }
}
