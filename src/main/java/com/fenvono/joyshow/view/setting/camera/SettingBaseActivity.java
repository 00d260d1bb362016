/*
 * Base for camera setting screens that send a command to a device over HTTP and hand the reply to
 * a subclass. Subclasses call initParams with the launching intent to set deviceId and streamId,
 * then call channelConnect with a command. On a pool thread it asks for the stream's status and,
 * if the device is online, sends the command and passes the reply's userData to
 * processingMonitorResults. The failure paths handled here post SET_BTN_SAVE_ENABLE to handler,
 * which closes the progress dialog and re-enables btn_save. The success path posts nothing, so
 * closing the dialog is left to the subclass.
 */
package com.fenvono.joyshow.view.setting.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.BaseBean;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.ErrorUtils;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置中心 - 摄像头设置
 * 
 */
public abstract class SettingBaseActivity extends MyBaseActivity {
	/**
	 * 摄像头id
	 */
	protected String streamId = null;
	/**
	 * 设备id
	 */
	protected String deviceId = null;
	protected Lock mLock = new ReentrantLock();

	/**
	 * Not assigned here; handler skips it while it is null.
	 */
	protected Button btn_save;

	/**
	 * Message codes for handler: both close the progress dialog and differ only in leaving
	 * btn_save disabled (0) or enabled (1).
	 */
	protected static final int SET_BTN_SAVE_ENABLE_FALSE = 0;
	protected static final int SET_BTN_SAVE_ENABLE = 1;

	/**
	 * 结束进度条
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SET_BTN_SAVE_ENABLE_FALSE:
					// 关闭进度条
					PromptManager.closeProgressDialog();
					// 设置保存按钮不能被点击
					if (btn_save != null)
						btn_save.setEnabled(false);
					break;
				case SET_BTN_SAVE_ENABLE:
					// 关闭进度条
					PromptManager.closeProgressDialog();
					// 设置保存按钮能够点击
					if (btn_save != null)
						btn_save.setEnabled(true);
					break;
			}
		}
	};

	/**
	 * 判断摄像头状态，在线时发送通道命令
	 * 
	 * @param code
	 *            要发送的通道命令
	 */
	protected void channelConnect(final String code) {
		// The requests run on the shared cached pool, and the progress dialog is posted through
		// mHandler because views must be touched on the main thread.
		GlobalParams.cachedThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						PromptManager.showProgressDialog2(ctx,
								R.string.prompt_pd_being_processed);
					}
				});

				// Missing ids stop the call before any request and re-enable save so the user can
				// retry.
				if (TextUtils.isEmpty(streamId)) {
					handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
					return;
				}
				if (TextUtils.isEmpty(deviceId)) {
					handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
					return;
				}

				// 获取推流状态
				Map<String, String> params = new HashMap<String, String>();
				// The first request, method info with the token and both ids, asks for the
				// stream's state.
				params.put("method", "info");
				params.put("access_token", mAccessToken);
				params.put("deviceid", deviceId);
				params.put("streamid", streamId);
				String requestUrl = BaiduUtils.getRequestUrl(params);
				// An empty URL from getRequestUrl is treated as a failure.
				if (TextUtils.isEmpty(requestUrl)) {
					handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
					return;
				}
				String result = null;
				try {
					result = MyHttpUtil.run(requestUrl);
					// Parsing happens only when isStatusOk passes; otherwise a status error toast
					// is shown.
					if (ErrorUtils.isStatusOk(result)) {
						try {
							JSONObject jasonObject = new JSONObject(result);
							String status = jasonObject.getString("status");
							// Status "0" means the device is offline, so it prompts and stops
							// without sending; any other non-empty status goes on to the command.
							if ("0".equals(status)) {
								showPromptInfo("设备不在线");
								handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
							} else {
								if (TextUtils.isEmpty(status)) {
									handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
									return;
								}
								// 发送控制命令
								params.clear();
								params.put("method", "control");
								params.put("access_token", mAccessToken);
								params.put("deviceid", deviceId);
								// The command is URL-encoded as UTF-8 so spaces or ampersands
								// survive in the query; an encoding failure is an IOException and
								// is caught below.
								params.put("command", URLEncoder.encode(code, "UTF-8"));
								String commandUrl = BaiduUtils
										.getRequestUrl(params);
								L.v("发送的通道命令：" + code);
								if (TextUtils.isEmpty(commandUrl)) {
									handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
									return;
								}
								String commandResult = MyHttpUtil.run(commandUrl);
								if (TextUtils.isEmpty(commandResult)) {
									handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
									return;
								}
								// A reply containing error_code is read as BaseBean. For 31021 and
								// 31023 the server's own message is shown; any other code, or a
								// null bean, shows the generic modify-failed prompt.
								if (commandResult.contains("error_code")) {
									Gson gson = new Gson();
									BaseBean baseBean = gson.fromJson(commandResult,
											BaseBean.class);
									if (baseBean != null) {
										switch (baseBean.getError_code()) {
										case 31021:
											showPromptInfo(baseBean
													.getError_msg());
											handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
											break;
										case 31023:
											showPromptInfo(baseBean
													.getError_msg());
											handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
											break;
										default:
											showPromptInfo(getString(R.string.prompt_modify_fail));
											handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
											break;
										}
									} else {
										showPromptInfo(getString(R.string.prompt_modify_fail));
										handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
									}
									return;
								} else {
									// On success the reply is nested: data is an array whose
									// element at index 1 is a JSON string holding userData. For
									// example, {"data":["x","{\"userData\":\"v\"}"]} yields "v". A
									// shorter array or a missing key throws JSONException, which
									// is caught below.
									JSONObject object = new JSONObject(
											commandResult);
									JSONArray jsonArray = object
											.getJSONArray("data");
									String data = jsonArray.getString(1);
									JSONObject jsonObject = new JSONObject(
											data);
									String userData = jsonObject
											.getString("userData");
									
									// This call runs on the pool thread, so any UI work in the
									// subclass must be posted.
									processingMonitorResults(userData);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
						}
					} else {
						showPromptInfo("获取到错误的状态码");
						handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
					}
				} catch (IOException e) {
					handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
					e.printStackTrace();
				} catch (AuthenticationException e) {
					handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
					e.printStackTrace();
				} catch (TimeoutException e) {
					handler.sendEmptyMessage(SET_BTN_SAVE_ENABLE);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that a request still running at destruction would otherwise leave open.
		PromptManager.closeProgressDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home item acts like back.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 处理监控结果
	 */
	abstract protected void processingMonitorResults(String userData);

	/**
	 * 初始化参数
	 */
	protected void initParams(Intent intent) {
		// Either value is null if the intent lacks it; channelConnect then stops at its empty
		// checks.
		deviceId = intent.getStringExtra("deviceId");
		streamId = intent.getStringExtra("streamId");
	}

	/**
	 * 处理摄像头描述
	 */
	protected void decorateCameraDesc(TextView tv, String desc) {
		// An empty description falls back to a default string. Text longer than 15 characters is
		// cut to its first 15 plus "...", so a 20-character name shows 15 characters and the
		// ellipsis.
		if (TextUtils.isEmpty(desc))
			tv.setText(R.string.prompt_my_lexian);
		else {
			if (desc.length() > 15)
				tv.setText(desc.substring(0, 15) + "...");
			else
				tv.setText(desc);
		}
	}

	/**
	 * 显示提示信息
	 */
	protected void showPromptInfo(final String info) {
		// Posting to handler lets pool threads call this method; a null or empty message is
		// dropped on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(info))
					T.showShort(SettingBaseActivity.this, info);
			}
		});
	}
}
