/*
 * Shows a camera's device information: type, software versions, MAC and IP addresses, serial
 * number, id, release date, and channel and alarm counts. onCreate binds the views and reads the
 * intent through initParams. It then fills the fields at once from the shared
 * GlobalParams.gbChanneData, or, when that is null, sends an iGetDeviceConfig request through
 * channelConnect. The reply arrives in processingMonitorResults, which parses the nested userData
 * JSON into ChanneData, stores it in GlobalParams and under streamId in SPUtils, and posts
 * initDeviceInfo to the handler.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.setting.ChanneData;
import com.fenvono.joyshow.utils.SPUtils;
import com.fenvono.joyshow.utils.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像机信息查看界面
 */
public class SettingCameraGetDeviceInfoActivity extends SettingBaseActivity {

    /**
     * These fields are assigned directly by the view injector in the same package, so they must
     * not be private. They stay null until ButterKnife.inject runs.
     */
    @InjectView(R.id.iv_back)
    ImageView iv_back;

    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;

    @InjectView(R.id.tv_deviceType)
    TextView tv_deviceType;

    @InjectView(R.id.tv_managerSoft)
    TextView tv_managerSoft;

    @InjectView(R.id.tv_captureSoft)
    TextView tv_captureSoft;

    @InjectView(R.id.tv_clientSoft)
    TextView tv_clientSoft;

    @InjectView(R.id.tv_macAddr)
    TextView tv_macAddr;

    /** 局域网地址 */
    @InjectView(R.id.tv_stationIpAddr)
    TextView tv_stationIpAddr;

    /** 接点IP */
    @InjectView(R.id.tv_apIpAddr)
    TextView tv_apIpAddr;

    @InjectView(R.id.tv_sn)
    TextView tv_sn;

    @InjectView(R.id.tv_id)
    TextView tv_id;

    @InjectView(R.id.tv_releaseDate)
    TextView tv_releaseDate;

    @InjectView(R.id.tv_videoChannelNum)
    TextView tv_videoChannelNum;

    @InjectView(R.id.tv_audioChannelNum)
    TextView tv_audioChannelNum;

    @InjectView(R.id.tv_alarmInNum)
    TextView tv_alarmInNum;

    @InjectView(R.id.tv_alarmOutNum)
    TextView tv_alarmOutNum;

    @InjectView(R.id.tv_wifiChannelNum)
    TextView tv_wifiChannelNum;

    /**
     * The injector wires this method to the back image. It closes the screen.
     */
    @OnClick(R.id.iv_back)
    public void onCliclBack(){
	finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_setting_device_info);
	// This must come after setContentView, because the views are looked up in the layout that call
	// just set.
	ButterKnife.inject(this);



	Intent intent = getIntent();
	initParams(intent);

	tv_actionbar_desc.setText("设备信息");



	// A ChanneData already held in GlobalParams is shown without asking the device. A request is
	// sent only when it is null, so a cached value is never refreshed on this screen.
	if (GlobalParams.gbChanneData != null) {
	    initDeviceInfo();
	} else {
	    getDeviceInfo();
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    private void getDeviceInfo() {
	// This request asks the device for its configuration. The answer is handled asynchronously in
	// processingMonitorResults, not returned here.
	String sendData = "{\"iGetDeviceConfig\":\"1\"}";
	channelConnect(sendData);
    }

    @Override
    protected void processingMonitorResults(String results) {
	// Closes the progress dialog that channelConnect opened.
	handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
	try {
	    JSONObject root = new JSONObject(results);
	    // A missing "data" key, or one whose value is not an array, throws JSONException and lands
	    // in the catch below.
	    JSONArray dataArray = root.getJSONArray("data");
	    // The reply's "data" array must have at least two entries, and entry 1 must be JSON object
	    // text. A shorter array or non-object text throws JSONException, which is logged and
	    // prompted, and the fields stay empty.
	    JSONObject childArrayJson = new JSONObject(dataArray.getString(1));
	    // userData is itself a JSON string, so it is parsed a second time, by Gson. getString
	    // throws when the key is absent.
	    String userData = childArrayJson.getString("userData");

	    //解析userData获取实体对象
	    Gson gson = new Gson();
	    GlobalParams.gbChanneData = gson.fromJson(userData, ChanneData.class);

	    // The raw userData string is persisted, keyed by streamId, alongside the parsed copy in
	    // GlobalParams.
	    SPUtils.getInstance(this).put(streamId, userData);
	    // The views are updated through the handler instead of directly from this callback.
	    handler.post(new Runnable() {
		@Override
		public void run() {
		    initDeviceInfo();
		}
	    });
	} catch (JSONException e) {
	    e.printStackTrace();
	    showPromptInfo("获取设备信息失败");
	}
    }

    /**
     * Copies each ChanneData value into its TextView. gbChanneData must be non-null and the views
     * injected before this runs.
     */
    private void initDeviceInfo() {
	tv_deviceType.setText(GlobalParams.gbChanneData.getStrDeviceType());
	tv_managerSoft.setText(GlobalParams.gbChanneData.getStrManagerVersion());
	tv_captureSoft.setText(GlobalParams.gbChanneData.getStrCapturerVersion());
	tv_clientSoft.setText(GlobalParams.gbChanneData.getStrClientVersion());
	tv_macAddr.setText(GlobalParams.gbChanneData.getStrMacAddr());
	tv_stationIpAddr.setText(GlobalParams.gbChanneData.getStrStationIpAddr());
	tv_apIpAddr.setText(GlobalParams.gbChanneData.getStrAPIpAddr());
	tv_sn.setText(GlobalParams.gbChanneData.getStrDeviceSn());
	tv_id.setText(GlobalParams.gbChanneData.getI64DeviceId());
	// An empty value shows blank. Otherwise the value is multiplied by 1000 before
	// TimeUtil.convertTime, so it is read as seconds and passed on as milliseconds: 1500000000
	// becomes 1500000000000.
	tv_releaseDate.setText(TextUtils.isEmpty(GlobalParams.gbChanneData.getI64ReleaseDate()) ? "" :
		TimeUtil.convertTime(Long.parseLong(GlobalParams.gbChanneData.getI64ReleaseDate()) * 1000));
	// Appending "" turns each count into its text, e.g. 4 becomes "4", so setText shows the
	// number.
	tv_videoChannelNum.setText(GlobalParams.gbChanneData.getiVideoChannelNum() + "");
	tv_audioChannelNum.setText(GlobalParams.gbChanneData.getiAudioChannelNum() + "");
	tv_alarmInNum.setText(GlobalParams.gbChanneData.getiAlarmInNum() + "");
	tv_alarmOutNum.setText(GlobalParams.gbChanneData.getiAlarmOutNum() + "");
	tv_wifiChannelNum.setText(GlobalParams.gbChanneData.getiWiFiChannelNum() + "");
    }
}
