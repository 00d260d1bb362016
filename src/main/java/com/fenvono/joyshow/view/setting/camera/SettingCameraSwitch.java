/*
 * Sends a sleep or wake command to the camera and records the choice in GlobalParams.gbChanneData.
 * onCreate preselects a radio button from that shared object. On save, the choice goes into a
 * ChanneData as "1" for sleep or "2" for wake, is turned into JSON and is passed to
 * channelConnect. The reply returns through processingMonitorResults, which on success stores the
 * same code globally and closes the screen.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.setting.ChanneData;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.T;

/**
 * 设备休眠
 *
 */
public class SettingCameraSwitch extends SettingBaseActivity implements View.OnClickListener {

    @InjectView(R.id.radio_sleep)
    RadioButton radio_sleep;
    @InjectView(R.id.radio_rouse)
    RadioButton radio_rouse;
    @InjectView(R.id.btn_save)
    Button btn_save;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                if (!NetUtil.checkNetWork(ctx)) {
                    T.showShort(ctx, R.string.prompt_network_open_please);
                } else {

                    ChanneData cd=new ChanneData();
                    // With neither button checked, isChecked is false and the command falls back
                    // to "2", the wake code.
                    cd.setiDeviceControl(radio_sleep.isChecked()?"1":"2");
                    Gson gson=new Gson();
                    String data=gson.toJson(cd);
                    if(TextUtils.isEmpty(data)){
                        T.showShort(this,"打包数据出错");
                        break;
                    }
                    channelConnect(data);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_camera_switch);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        initParams(intent);

        if (null != GlobalParams.gbChanneData) {
            // Only "1" and "2" check a button; a null, empty or other value leaves both buttons as
            // the layout set them.
            if (!TextUtils.isEmpty(GlobalParams.gbChanneData.getiDeviceControl())){
                if(GlobalParams.gbChanneData.getiDeviceControl().equals("1")){
                    radio_sleep.setChecked(true);
                }else if (GlobalParams.gbChanneData.getiDeviceControl().equals("2")){
                    radio_rouse.setChecked(true);
                }
            }
        }


        btn_save.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps no state, because the choice is read from radio_sleep at save time.
     */
    public void onSwitchRadioButtonClicked(View view) {
    }

    @Override
    protected void processingMonitorResults(String data) {

        // Success is an exact substring match, so {"iGot":"1"} passes but {"iGot": "1"} with a
        // space, or a numeric 1, fails; data must not be null.
        if(data.contains("\"iGot\":\"1\"")){
            showPromptInfo("设置成功,"+(radio_sleep.isChecked()?"摄像头即将进入睡眠状态":"摄像头即将被唤醒"));
            // The shared object is created on first success, so later runs of onCreate can
            // preselect from it.
            if (GlobalParams.gbChanneData == null) GlobalParams.gbChanneData = new ChanneData();
            GlobalParams.gbChanneData.setiDeviceControl(radio_sleep.isChecked()?"1":"2");
            finish();
        }else{
            showPromptInfo("设置失败");
            handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
        }
    }

}
