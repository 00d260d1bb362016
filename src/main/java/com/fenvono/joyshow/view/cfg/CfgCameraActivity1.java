/*
 * Handles the first step of registering a camera. The MAC either comes in through the intent and
 * is displayed, or the user types it. It is converted to a device ID and registered with a server
 * in the background. onCreate reads "deviceMAC" and "isInputMac" from the intent and shows one of
 * two layouts. onClickNextStep validates the MAC and calls regCamera, which runs RegCameraTask.
 * The task's response decides whether CfgCameraActivity2 opens with the MAC, stream id and mode,
 * or an error is shown. btn_next_step acts as a guard: it is disabled on tap and re-enabled on
 * most paths, some of them only after the user dismisses a dialog.
 */
package com.fenvono.joyshow.view.cfg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.BaseBean;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.cemara.RegSuccess;
import com.fenvono.joyshow.engine.CfgCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.BeanFactory;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.StringUtils;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.listener.OnDialogBtnListener;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

import java.io.IOException;

/**
 * 这个activity有两种情况
 * 
 * A  需要手动输入MAC  ( isInputMac布尔变量为true )
 * B  不需要手动输入MAC  ( isInputMac布尔变量为false )
 */
public class CfgCameraActivity1 extends MyBaseActivity {
	
	@InjectView(R.id.iv_delete_mac) ImageView iv_delete_mac;
	@InjectView(R.id.btn_next_step) Button btn_next_step;
	@InjectView(R.id.tv_actionbar_desc) TextView tv_actionbar_desc;
	@InjectView(R.id.tv_mac_value) TextView tv_mac_value;
	@InjectView(R.id.rl_only_show_mac) RelativeLayout rl_only_show_mac;
	@InjectView(R.id.et_input_mac) EditText et_input_mac;
	@InjectView(R.id.cfg_refresh_icon) ImageView cfg_refresh_icon;
	@InjectView(R.id.rl_input_mac) RelativeLayout rl_input_mac;
	
	/**
	 * Set from the intent. In input mode it is overwritten with the typed text once that text
	 * parses as hex. It is passed on to CfgCameraActivity2 and used to match known cameras.
	 */
	private String camearMac;
	//是否需要手动输入MAC
	private  boolean isInputMac;
	/**
	 * Created lazily on the first registration in doInBackground, then reused by later tasks.
	 */
	private CfgCameraEngine engine;
	
	
	@OnClick(R.id.iv_back) public void onClickBack () { finish(); }
	@OnClick(R.id.iv_delete_mac) public void onClickDeleteMac () { et_input_mac.setText(""); }
	@OnClick(R.id.btn_next_step) public void onClickNextStep () { 
		// Disabling the button first blocks repeated taps while validation or registration is in
		// progress.
		btn_next_step.setEnabled(false);
		if(isInputMac){
			String inputMac = et_input_mac.getText().toString().trim();
			if(TextUtils.isEmpty(inputMac)){
				PromptManager.showProgressDialog3(ctx, "错误提示", "MAC内容为空", "重试", new OnDialogBtnListener() {
					@Override public void onAgainClick() {
						btn_next_step.setEnabled(true);
						et_input_mac.setText("");
					}
				});
			}else if(inputMac.length() != 12 && inputMac.length() != 14){
				PromptManager.showProgressDialog3(ctx, "错误提示", "MAC长度错误", "重试", new OnDialogBtnListener() {
					@Override public void onAgainClick() { btn_next_step.setEnabled(true); }
				});
			}else{
				try {
					// The parsed value is discarded; the parse is only a check. A non-hex
					// character throws and is handled below, for example "001A2B3C4D5G". At most
					// 14 hex digits is 56 bits, which fits in a long.
					Long.valueOf(inputMac, 16);
					camearMac = inputMac;
					String deviceID = StringUtils.mac2DeviceID(camearMac);
					// An empty device ID closes the activity instead of offering a retry.
					if(TextUtils.isEmpty(deviceID)){
						T.showShort(ctx, "设备ID为空");
						finish();
					}else{
						regCamera(deviceID);
					}
				}catch (NumberFormatException e) {
					PromptManager.showProgressDialog3(ctx, "错误提示", "MAC中包含非法字符", "重试", new OnDialogBtnListener() {
						@Override public void onAgainClick() { btn_next_step.setEnabled(true); }
					});
				}
			}
		}else{
			// In display mode a missing MAC leaves nothing to register, so the activity closes.
			if(TextUtils.isEmpty(camearMac)){
				T.showShort(ctx, "ID为空，请重试");
				finish();
			}else{
				String deviceID = StringUtils.mac2DeviceID(camearMac);
				if(TextUtils.isEmpty(deviceID)){
					T.showShort(ctx, "MAC转ID出错，请重试");
					finish();
				}else{
					regCamera(deviceID);
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cfg_camera1);
		ButterKnife.inject(this);
		
		Intent intent = getIntent();
		camearMac = intent.getStringExtra("deviceMAC");
		isInputMac = intent.getBooleanExtra("isInputMac", false);
		rl_only_show_mac.setVisibility(isInputMac ? View.GONE : View.VISIBLE);
		rl_input_mac.setVisibility(isInputMac ? View.VISIBLE : View.GONE);
		tv_actionbar_desc.setVisibility(View.GONE);
		if(!isInputMac){
			StringBuilder sb = new StringBuilder();
			if(!TextUtils.isEmpty(camearMac)){
				// Worked example: "001A2B3C4D5E" becomes "001A 2B3C 4D5E", and a 14-character
				// value is grouped 2-4-4-4. Any other length leaves sb empty, so only "MAC : " is
				// shown.
				if (camearMac.length() == 12) {
					sb.append(camearMac.subSequence(0, 4) + " "
							+ camearMac.subSequence(4, 8) + " "
							+ camearMac.subSequence(8, 12));
				}
				if (camearMac.length() == 14) {
					sb.append(camearMac.subSequence(0, 2) + " "
							+ camearMac.subSequence(2, 6) + " "
							+ camearMac.subSequence(6, 10) + " "
							+ camearMac.subSequence(10, 14));
				}
				tv_mac_value.setText("MAC : " + sb.toString());
			}
		}
		
		et_input_mac.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PromptManager.closeProgressDialog();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity and returns false instead of handing the key to super.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 注册摄像头
	 * @param deviceID 摄像头序列号
	 */
	private void regCamera(String deviceID){
		// A new task is created on each call, because an AsyncTask instance can only execute once.
		new RegCameraTask().execute(deviceID);
	}
	
	/**
	 * 注册摄像头
	 */
	class RegCameraTask extends AsyncTask<String, Void, String>{
		/**
		 * Runs off the UI thread, so view changes are posted to mHandler. Returning null sends
		 * onPostExecute into its empty-result branch, which re-enables the button.
		 */
		@Override protected String doInBackground(String... deviceIDs) {
			if(!NetUtil.checkNetWork(ctx)){
				mHandler.post(new Runnable() {
					@Override public void run() {
						T.showShort(ctx, R.string.prompt_network_open_please);
						btn_next_step.setEnabled(true);
					}
				});
				return null;
			}
			if(deviceIDs==null || deviceIDs.length != 1) return null;
			// The token is loaded from stored preferences when none is cached yet. If it is still
			// empty, registration stops with null.
			if(TextUtils.isEmpty(mAccessToken)) mAccessToken = mDes.authcode((String) mSP.get("ACCESS_TOKEN", ""), "ENCODE", "YOUR_DES_KEY_16B") ;
			if(TextUtils.isEmpty(mAccessToken)) return null;
			// The spinner is shown only after the network, argument and token checks have passed.
			mHandler.post(new Runnable() {
				public void run() {
					cfg_refresh_icon.setVisibility(View.VISIBLE);
					PromptManager.showRefreshIcon(cfg_refresh_icon);
				}
			});
			if(engine == null) engine = BeanFactory.getImpl(CfgCameraEngine.class);
			// An IOException is only logged. Every exception path returns null, so authentication
			// and timeout failures re-enable the button both here and again in onPostExecute.
			try {
				String refreshToken = (String) mSP.get("refreshToken", "");
				return engine.registerCamera(deviceIDs[0], mAccessToken, refreshToken);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AuthenticationException e) {
				e.printStackTrace();
				mHandler.post(new Runnable() {
					@Override public void run() {
						T.showShort(ctx, R.string.prompt_authorization_failed);
						btn_next_step.setEnabled(true);
					}
				});
			} catch (TimeoutException e) {
				e.printStackTrace();
				mHandler.post(new Runnable() {
					@Override public void run() {
						T.showShort(ctx, "注册超时");
						btn_next_step.setEnabled(true);
					}
				});
			}
			return null;
		}
		
		@Override 
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// Checks the network again, so a connection lost during the request only hides the
			// spinner and re-enables the button.
			if(!NetUtil.checkNetWork(ctx)){
				cfg_refresh_icon.setVisibility(View.INVISIBLE);
				btn_next_step.setEnabled(true);
				return;
			}
			cfg_refresh_icon.setVisibility(View.INVISIBLE);
			// The result is classified by substring, and "stream_id" is tested before
			// "error_code", so a body containing both is treated as a success.
			if(TextUtils.isEmpty(result)){
				T.showShort(ctx, "注册失败,请重试");
				btn_next_step.setEnabled(true);
			}else if(result.contains("stream_id")){//注册成功
				RegSuccess regSuccess = mGson.fromJson(result, RegSuccess.class);
				// The button is re-enabled before launching, so returning to this screen allows
				// another attempt.
				btn_next_step.setEnabled(true);
				if(TextUtils.isEmpty(regSuccess.getStream_id())){
					T.showShort(ctx, "服务端返回错误信息,请重试");
				}else{
					Intent i = new Intent(ctx, CfgCameraActivity2.class);
					i.putExtra("deviceMAC", camearMac);
					i.putExtra("streamid", regSuccess.getStream_id());
					i.putExtra("isInputMac", isInputMac);
					startActivity(i);
				}
			}else if(result.contains("error_code")){//注册失败
				final BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
				if(baseBean == null){
					T.showShort(ctx, "解析错误信息失败,请重试");
					btn_next_step.setEnabled(true);
				}else{
					// For the already-registered code, a camera in GlobalParams.mCameraList with
					// the same device ID lets the flow continue with its stored stream id.
					// Otherwise the user is told the device belongs to someone else.
					switch (baseBean.getError_code()) {
					case 31350://摄像头已被注册
						if(GlobalParams.mCameraList == null){
							PromptManager.showProgressDialog3(ctx, R.string.cfg_device_register, "1、此设备已被他人注册，请先注销设备"+"\n\n"+"2、请用顶针长按摄像头背后配置孔5秒后松开重试", "确定", new OnDialogBtnListener() {
								@Override public void onAgainClick() {
									btn_next_step.setEnabled(true);
								}
							});
						}else{
							boolean inCameraList = false;
							for (MyCamera mc : GlobalParams.mCameraList) {
								// The device ID is recomputed from camearMac for each entry, and
								// the first match ends the loop through break.
								if(!TextUtils.isEmpty(mc.getDeviceid()) && mc.getDeviceid().equals(StringUtils.mac2DeviceID(camearMac))){
									inCameraList = true;
									if(TextUtils.isEmpty(camearMac) || TextUtils.isEmpty(mc.getStream_id())){
										T.showShort(ctx, "程序内部异常,请退出后重试");
										btn_next_step.setEnabled(true);
									}else{
										Intent i = new Intent(ctx, CfgCameraActivity2.class);
										i.putExtra("deviceMAC", camearMac);
										i.putExtra("streamid", mc.getStream_id());
										i.putExtra("isInputMac", isInputMac);
										startActivity(i);
									}
									break;
								}
							}
							// When no entry matched, the same dialog is shown as when the list is
							// null.
							if(!inCameraList){
								PromptManager.showProgressDialog3(ctx, R.string.cfg_device_register, "1、此设备已被他人注册，请先注销设备"+"\n\n"+"2、请用顶针长按摄像头背后配置孔5秒后松开重试", "确定", new OnDialogBtnListener() {
									@Override public void onAgainClick() {
										btn_next_step.setEnabled(true);
									}
								});
							}
						}
						break;
					default:
						// Any other error code is reported as a generic failure.
						T.showShort(ctx, "注册失败,请重试");
						btn_next_step.setEnabled(true);
						break;
					}
				}
			}
		}
	}
}
