/*
 * Lets the user choose a camera detection sensitivity from a spinner and save it. onCreate fills
 * the spinner from the detectLevel array, preselects the level held in GlobalParams.gbChanneData,
 * and wires the save button. Saving serializes a ChanneData with events enabled and the spinner
 * position as the level, disables the button, and sends the JSON through channelConnect. The reply
 * reaches processingMonitorResults, which re-enables the button. On an "iGot":"1" reply it also
 * copies the same values into GlobalParams.gbChanneData and closes the screen, so the next visit
 * preselects the saved level.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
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
 * @Description 设置摄像头事件通知
 * 
 */
public class SettingCameraEventNotifyActivity extends SettingBaseActivity {

	@InjectView(R.id.iv_back)
	ImageView iv_back;
	@InjectView(R.id.spinner_detectLevel)
	Spinner spinner_detectLevel;
	@InjectView(R.id.tv_actionbar_desc)
	TextView tv_actionbar_desc;

	/**
	 * Built from the detectLevel string array; the spinner position, not the item text, is what
	 * gets saved.
	 */
	ArrayAdapter<CharSequence> adapterDetectLevel;

	@OnClick(R.id.iv_back)
	public void onCliclBack() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_event_notify);
		ButterKnife.inject(this);
		Intent intent = getIntent();
		initParams(intent);
		tv_actionbar_desc.setText("检测灵敏度");
		adapterDetectLevel = ArrayAdapter.createFromResource(this, R.array.detectLevel,
				android.R.layout.simple_spinner_item);
		adapterDetectLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_detectLevel.setAdapter(adapterDetectLevel);
		// Position 6 is used only when no shared channel data exists; the block below overrides it
		// otherwise.
		spinner_detectLevel.setSelection(6);
		// The save button is not injected, so it is looked up by hand.
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network, the click only shows a toast and the button stays enabled.
				if (NetUtil.checkNetWork(ctx)) {
					// Disabled until a reply arrives or packing fails, which keeps repeated taps
					// from sending duplicate requests.
					handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE_FALSE);
					ChanneData cd = new ChanneData();
					cd.setiEnableEvent("1");
					// The zero-based spinner position is sent as the level string; for example,
					// selecting the third entry sends "2".
					cd.setiObjDetectLevel(String.valueOf(spinner_detectLevel.getSelectedItemPosition()));
					Gson gson = new Gson();
					String data = gson.toJson(cd);
					if (data != null) {
						channelConnect(data);
					} else {
						// Re-enabled here because no request was sent, so no reply will come back
						// to re-enable it.
						handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
						T.showShort(SettingCameraEventNotifyActivity.this, "打包数据出错");
					}
				} else {
					T.showShort(ctx, R.string.prompt_network_open_please);
				}
			}
		});
		if (null != GlobalParams.gbChanneData) {
			if (null != GlobalParams.gbChanneData.getiObjDetectLevel()) {
				// The stored level is parsed as a position index, so a saved "3" selects the
				// fourth entry.
				spinner_detectLevel.setSelection(Integer.parseInt(GlobalParams.gbChanneData.getiObjDetectLevel()));
			} else {
				// Channel data that exists but has no level falls back to position 9.
				spinner_detectLevel.setSelection(9);
			}
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 1000);
	}

	public void onEventNotifyRadioButtonClicked(View v) {
	}

	@Override
	protected void processingMonitorResults(String data) {
		// Re-enabled before the reply is checked, so the button comes back even for an empty or
		// failed reply.
		handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
		if (!TextUtils.isEmpty(data)) {
			// A plain substring test on the raw JSON: it matches only when the key and value are
			// written exactly as "iGot":"1", with no spaces.
			if (data.contains("\"iGot\":\"1\"")) {
				if (GlobalParams.gbChanneData != null) {
					GlobalParams.gbChanneData.setiEnableEvent("1");
					// Reads the spinner at reply time, so the stored level is whatever is selected
					// when the reply arrives.
					GlobalParams.gbChanneData.setiObjDetectLevel(String.valueOf(spinner_detectLevel.getSelectedItemPosition()));
				}
				showPromptInfo(getString(R.string.prompt_modify_successful));
				finish();
			} else {
				// On failure the screen stays open and the shared data is unchanged, so the user
				// can retry.
				showPromptInfo(getString(R.string.prompt_modify_fail));
			}
		}
	}
}
