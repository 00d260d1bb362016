/*
 * Lets the user pick a camera scene (auto, indoor, outdoor) and a light filter mode (automatic,
 * daytime, night) and send both to the device. onCreate checks the radio buttons from
 * GlobalParams.gbChanneData, mapping "0", "1" and any other non-null value to the first, second
 * and third choice of each group. Saving builds a ChanneData holding just these two codes,
 * serialises it with Gson and sends it through channelConnect. processingMonitorResults re-enables
 * the save button. On a reply containing "iGot":"1" it copies the choices into the cached
 * ChanneData, prompts success and closes; other non-empty replies prompt failure.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.setting.ChanneData;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.T;

/**
 * 夜视功能界面
 */
public class SettingCameraNightVision extends SettingBaseActivity implements View.OnClickListener{

    @InjectView(R.id.iv_back)
    ImageView iv_back;

    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;

    @InjectView(R.id.radio_auto)
    RadioButton radio_auto;

    @InjectView(R.id.radio_indoor)
    RadioButton radio_indoor;

    @InjectView(R.id.radio_outdoor)
    RadioButton radio_outdoor;

    @InjectView(R.id.radio_automatic_mode)
    RadioButton radio_automatic_mode;

    @InjectView(R.id.radio_daytime_mode)
    RadioButton radio_daytime_mode;

    @InjectView(R.id.radio_night_mode)
    RadioButton radio_night_mode;

    @OnClick(R.id.iv_back)
    public void onCliclBack(){
	finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_setting_camera_nightvision);
	ButterKnife.inject(this);

	Intent intent = getIntent();
	initParams(intent);

	tv_actionbar_desc.setText("夜视功能设置");
	// btn_save is not declared or injected in this class, so it is found and wired to this
	// activity's onClick by hand.
	btn_save = (Button)findViewById(R.id.btn_save);
	btn_save.setOnClickListener(this);

	if (GlobalParams.gbChanneData != null) {
	    // A null iScene leaves all three scene buttons unchecked, and any value besides "0" or
	    // "1", e.g. "2" or "5", checks outdoor.
	    if(GlobalParams.gbChanneData.getiScene()!=null){
		if("0".equals(GlobalParams.gbChanneData.getiScene())){
		    radio_auto.setChecked(true);
		}else if("1".equals(GlobalParams.gbChanneData.getiScene())){
		    radio_indoor.setChecked(true);
		} else {
		    radio_outdoor.setChecked(true);
		}
	    }

	    if(GlobalParams.gbChanneData.getiLightFilterMode()!=null){
		if("0".equals(GlobalParams.gbChanneData.getiLightFilterMode())){
		    radio_automatic_mode.setChecked(true);
		}else if("1".equals(GlobalParams.gbChanneData.getiLightFilterMode())){
		    radio_daytime_mode.setChecked(true);
		} else {
		    radio_night_mode.setChecked(true);
		}
	    }

	}
	handler.postDelayed(new Runnable() {
	    @Override
	    public void run() {
	    }
	}, 1000);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_save:
	    // Without a network only a prompt is shown, and the save button is left enabled.
	    if (NetUtil.checkNetWork(ctx)) {
		handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE_FALSE);
		// A fresh ChanneData is sent, so only the scene and filter mode are set. With Gson's
		// default settings, null fields are left out of the JSON.
		ChanneData cd = new ChanneData();
		// If no button in a group is checked, its setter is skipped and that code stays unset.
		if (radio_auto.isChecked()) {
		    cd.setiScene("0");
		}else if(radio_indoor.isChecked()){
		    cd.setiScene("1");
		}else if(radio_outdoor.isChecked()){
		    cd.setiScene("2");
		}

		if (radio_automatic_mode.isChecked()) {
		    cd.setiLightFilterMode("0");
		}else if(radio_daytime_mode.isChecked()){
		    cd.setiLightFilterMode("1");
		}else if(radio_night_mode.isChecked()){
		    cd.setiLightFilterMode("2");
		}
		Gson gson = new Gson();
		String data = gson.toJson(cd);
		// An empty serialisation re-enables the save button and reports a packing error instead of
		// sending.
		if (!TextUtils.isEmpty(data)) {
		    channelConnect(data);
		} else {
		    handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
		    T.showShort(SettingCameraNightVision.this, "打包数据出错");
		}
	    } else {
		T.showShort(ctx, R.string.prompt_network_open_please);
	    }
	    break;
	}
    }

    public void onSceneRadioButtonClicked(View view){

    }

    public void onModelRadioButtonClicked(View view){

    }

    @Override
    protected void processingMonitorResults(final String results) {
	// The button is re-enabled on every reply, including an empty one, which is otherwise ignored.
	handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
	if (!TextUtils.isEmpty(results)) {
	    // Success is found by matching this exact text in the raw reply, not by parsing JSON, so
	    // the key and value must appear quoted exactly like this.
	    if (results.contains("\"iGot\":\"1\"")) {
		// cached settings may be absent when the screen was opened without them
		if (GlobalParams.gbChanneData != null) {
		    // This uses the same codes as onClick, except that a group with nothing checked falls
		    // through to "2" here rather than staying unset.
		    GlobalParams.gbChanneData.setiScene(radio_auto.isChecked()?"0":(radio_indoor.isChecked()?"1":"2"));
		    GlobalParams.gbChanneData.setiLightFilterMode(radio_automatic_mode.isChecked()?"0":(radio_daytime_mode.isChecked()?"1":"2"));
		}
		handler.post(new Runnable() {
		    @Override
		    public void run() {
			showPromptInfo(getString(R.string.prompt_modify_successful));
		    }
		});
		// finish runs right after the success prompt is posted, so the prompt is shown from the
		// handler while the screen closes.
		finish();
	    } else {
		handler.post(new Runnable() {
		    @Override
		    public void run() {
			showPromptInfo(getString(R.string.prompt_modify_fail));
		    }
		});
	    }
	}
    }
}
