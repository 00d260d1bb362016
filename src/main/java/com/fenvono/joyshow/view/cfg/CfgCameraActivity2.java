/*
 * Lets the user pick the home 2.4 GHz Wi-Fi and password for a camera whose MAC and stream id
 * arrive as intent extras, then builds two camera configuration payloads and passes them to
 * CfgCameraActivity3. onCreate returns to QR scanning if either extra is missing, and prefills the
 * currently connected SSID. onClickNextStep rescans, checks that the camera's own hotspot is
 * visible, validates the chosen network, then calls packageAPData and packageAPData2, which
 * serialize the settings with Gson under a head holding an MD5-derived verify string. Leaving
 * through the back key or the back icon runs cancleDeviceBeforeBack, which sends a "drop" request
 * on a pool thread before finishing. wifiAdmin is shared by every scan and by the list adapter.
 */
package com.fenvono.joyshow.view.cfg;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.ConnectWifiBean;
import com.fenvono.joyshow.bean.cfg.CameraData;
import com.fenvono.joyshow.bean.cfg.CameraData2;
import com.fenvono.joyshow.bean.cfg.CameraHead;
import com.fenvono.joyshow.bean.cfg.CameraJson;
import com.fenvono.joyshow.bean.cfg.CameraJson2;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.Md5Utils;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.StringUtils;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.utils.WifiAdmin;
import com.fenvono.joyshow.view.UniversalAdapter;
import com.fenvono.joyshow.view.ViewHolder;
import com.fenvono.joyshow.view.listener.OnDialogBtnListener;
import com.fenvono.joyshow.view.manager.MyBaidu;
import com.fenvono.joyshow.view.manager.MyBaseActivity;
import com.zbar.lib.CaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CfgCameraActivity2 extends MyBaseActivity {

	@InjectView(R.id.et_wifi_pwd) EditText et_wifi_pwd;
	@InjectView(R.id.tv_actionbar_desc) TextView tv_actionbar_desc;
	@InjectView(R.id.tv_switch_pwd) TextView tv_switch_pwd;
	@InjectView(R.id.rl_advance_setting_static_ip_) RelativeLayout rl_advance_setting_static_ip_;
	@InjectView(R.id.et_ip_mask) EditText et_ip_mask;
	@InjectView(R.id.et_ip_address) EditText et_ip_address;
	@InjectView(R.id.btn_next_step) Button btn_next_step;
	@InjectView(R.id.cfg_refresh_icon) ImageView cfg_refresh_icon;
	@InjectView(R.id.radio_hex) RadioButton radio_hex;

	@InjectView(R.id.iv_get_more_wifi) ImageView iv_get_more_wifi;
	@InjectView(R.id.et_ip_getaway) EditText et_ip_getaway;
	@InjectView(R.id.tv_wifi_ssid) TextView tv_wifi_ssid;
	@InjectView(R.id.rl_secret_key_format) RelativeLayout rl_secret_key_format;

	@InjectView(R.id.rl_advance_set_) RelativeLayout rl_advance_set_;
	@InjectView(R.id.checkbox_advance_setting_static_ip) CheckBox checkbox_advance_setting_static_ip;
	@InjectView(R.id.checkbox_advance_setting) CheckBox checkbox_advance_setting;

	/**
	 * Created in onCreate only after both extras are present. scanWifiInfo dereferences it without
	 * a null check.
	 */
	private WifiAdmin wifiAdmin; //获取WiFi列表的工具类
	/**
	 * The dialog, its inflated view, the adapter and the refresh icon are each created once and
	 * reused on every later showWifiDialog call.
	 */
	private AlertDialog wifiDialog;
	private View mWifiListView;
	private UniversalAdapter<ScanResult> myWifiAdapter;
	private ImageView iv_wifi_refresh; //手动刷新Wifi列表
	/**
	 * Read from the "deviceMAC" extra. It yields both the device id for the drop request and the
	 * SSID of the camera's hotspot.
	 */
	private String cameraMAC;     //摄像头MAC
	private String streamid;     //流ID

	/**
	 * Every early exit closes the progress dialog and finishes the activity without sending a
	 * request: an empty device id, no token, an empty URL, or no network. Only the last path does
	 * network work.
	 */
	private void cancleDeviceBeforeBack() {
		PromptManager.showProgressDialog2(ctx, "正在处理,请稍等...");
		final String deviceId = StringUtils.mac2DeviceID(cameraMAC);
		if (TextUtils.isEmpty(deviceId)) {
			PromptManager.closeProgressDialog();
			finish();
			return;
		}

		if (TextUtils.isEmpty(mAccessToken)) {
			// When the in-memory token is empty, it is rebuilt from the stored ACCESS_TOKEN value
			// through mDes.authcode. An empty result clears local user info and closes the screen.
			mAccessToken = mDes.authcode((String)mSP.get("ACCESS_TOKEN", ""), "ENCODE", "YOUR_DES_KEY_16B");
			if (TextUtils.isEmpty(mAccessToken)) {
				T.showShort(ctx, "请重新登录");
				PromptManager.closeProgressDialog();
				MyBaidu myBaidu = new MyBaidu(ctx);
				myBaidu.clearLocalUserInfo();
				finish();
				return;
			}
		}

		// The URL encodes a "drop" action for this device id with the token. An empty URL is
		// treated as nothing to cancel.
		final String requestUrl = BaiduUtils.getRequestUrl("drop", mAccessToken, deviceId);
		if (TextUtils.isEmpty(requestUrl)) {
			PromptManager.closeProgressDialog();
			finish();
			return;
		}

		if (!NetUtil.checkNetWork(ctx)) {
			T.showShort(ctx, R.string.prompt_network_open_please);
			PromptManager.closeProgressDialog();
			finish();
		} else {
			// The HTTP call runs on the shared cached pool, off the main thread. Dialog and toast
			// work is posted back through mHandler.
			GlobalParams.cachedThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					try {
						final String result = MyHttpUtil.run(requestUrl);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								PromptManager.closeProgressDialog();
							}
						});

						// Any response lacking the "deviceid" substring counts as a failed drop
						// and only shows a toast. The screen still closes in the finally block.
						if (TextUtils.isEmpty(result) || !result.contains("deviceid")) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									T.showShort(ctx, "请手动注销后重试");
								}
							});
						}

					} catch (IOException e) {
						e.printStackTrace();
					} catch (AuthenticationException e) {
						e.printStackTrace();
					} catch (com.fenvono.joyshow.exception.TimeoutException e) {
						e.printStackTrace();
					} finally {
						// Runs after success or any of the three caught exceptions, so the dialog
						// and the screen always close once the request ends.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								PromptManager.closeProgressDialog();
							}
						});
						finish();
					}
				}
			});
		}
	}


	/**
	 * 判断所选WiFi是否需要输入密码
	 * @param scanResult
	 * @return
	 */
	private boolean checkWifiIsSecret(ScanResult scanResult) {
		// Lower-cases the capabilities text and looks for "wpa" or "wep". For example,
		// "[WPA2-PSK-CCMP][ESS]" gives true and "[ESS]" gives false.
		return scanResult.capabilities.toLowerCase(Locale.ENGLISH).contains("wpa") || scanResult.capabilities.toLowerCase(Locale.ENGLISH).contains("wep");
	}

	/**
	 * 获取去除设备热点（Joyshow_cam、Onemeter_cam）之外的WiFi列表
	 * @return
	 */
	private List<ScanResult> getWifiListExceptJoyshow() {
		// Returns null when the scan is empty. Otherwise it drops every entry whose SSID contains
		// either camera hotspot name.
		List<ScanResult> mScanResultList = scanWifiInfo();
		if (mScanResultList == null) return null;
		String mSSID;
		ScanResult sr;
		// Walks backwards so that removing index i does not shift entries that have not yet been
		// checked.
		for (int i = mScanResultList.size() - 1; i >= 0; i--) {
			sr =  mScanResultList.get(i);
			mSSID = sr.SSID;
			if (mSSID.contains("Joyshow_cam") || mSSID.contains("Onemeter_cam")) {
				mScanResultList.remove(i);
			}
		}

		return mScanResultList;
	}

	/**
	 * 获得加密类型
	 */
	private int getWifiSecretType(ScanResult sr) {
		// Returns 1 for PSK, 2 for 802.1x, 3 for WEP, 4 for open and 0 when nothing matches. The
		// first matching branch wins, so "[WPA2-PSK-CCMP][ESS]" gives 1 even though it also
		// contains ESS, and a plain "[ESS]" gives 4.
		int wifi_security_type=0; //默认类型
		String wifi_security = sr.capabilities.toUpperCase(Locale.getDefault());
		if(wifi_security.contains("WPA-PSK") || wifi_security.contains("WPA2-PSK")){
			//WPA-PSK加密方式
			wifi_security_type = 1;
		}else if(wifi_security.contains("WPA-EAP") || wifi_security.contains("WPA2-EAP") ||
				wifi_security.contains("IEEE8021X") || wifi_security.contains("IBSS")){
			//IEEE802.1x
			wifi_security_type = 2;
		}else if(wifi_security.contains("WEP")){
			//WEP加密
			wifi_security_type = 3;
		}else if(wifi_security.contains("ESS") || wifi_security.contains("WPS")) {
			//无加密
			wifi_security_type = 4;
		}
		return wifi_security_type;
	}

	/**
	 * 隐藏转动图片标记
	 */
	public void hideRefresh() {
		// INVISIBLE rather than GONE keeps the icon's space in the layout, so the screen does not
		// shift when the spinner hides.
		cfg_refresh_icon.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化展示Wifi列表的Adapter
	 * @param scanResultList - Wifi列表
	 * @return
	 */
	private UniversalAdapter<ScanResult> instantiatedWifiAdapter(final List<ScanResult> scanResultList) {
		// Each row shows the SSID in black, or in green when it matches the connected network,
		// with a signal icon chosen from the absolute level and a lock variant when
		// checkWifiIsSecret is true.
		return new UniversalAdapter<ScanResult>(ctx, scanResultList, R.layout.dialog_listview_item) {

			@Override
			public void convert(ViewHolder vh, ScanResult item, int position) {
				if (item == null || TextUtils.isEmpty(item.SSID)) {
					return;
				} else {
					// Creates wifiAdmin lazily, so rows can still render if the adapter is used
					// before onCreate set it.
					if (wifiAdmin == null) wifiAdmin = new WifiAdmin(CfgCameraActivity2.this.ctx);

					vh.setText(R.id.tv_item_name, item.SSID);
					vh.setTextColor(R.id.tv_item_name, Color.BLACK);
					if (wifiAdmin.getSSID() != null && item.SSID != null) {
						//既有效Wifi列表包含当前连接热点且两者长度近似
						if (wifiAdmin.getSSID().contains(item.SSID) && item.SSID.length() >= (wifiAdmin.getSSID().length() - 2)) {
							vh.setTextColor(R.id.tv_item_name, Color.rgb(20, 180, 64));
						}
					}

					// Absolute level bands: above 100 gives icon 1, 81–100 gives icon 2, 50–79
					// gives icon 3, and anything else gives icon 4. Tracing the conditions, a
					// level of -85 gives icon 2, -60 gives icon 3, and -80 matches neither ">80"
					// nor "<80" and falls to icon 4.
					int signal; // 信号强弱判断
					if (Math.abs(item.level) > 100) {
						if (checkWifiIsSecret(item)) {
							signal = R.drawable.ic_wifi_lock_signal_1;
						} else {
							signal = R.drawable.ic_wifi_signal_1;
						}
					} else if (Math.abs(item.level) > 80) {
						if (checkWifiIsSecret(item)) {
							signal = R.drawable.ic_wifi_lock_signal_2;
						} else {
							signal = R.drawable.ic_wifi_signal_2;
						}
					} else if (Math.abs(item.level) < 80 && Math.abs(item.level) >= 50) {
						if (checkWifiIsSecret(item)) {
							signal = R.drawable.ic_wifi_lock_signal_3;
						} else {
							signal = R.drawable.ic_wifi_signal_3;
						}
					} else {
						if (checkWifiIsSecret(item)) {
							signal = R.drawable.ic_wifi_lock_signal_4;
						} else {
							signal = R.drawable.ic_wifi_signal_4;
						}
					}

					vh.setImageResource(R.id.iv_item_icon, signal);
				}
			}
		};
	}



	/**
	 * 显示/隐藏高级配置项
	 */
	@OnClick(R.id.checkbox_advance_setting)
	public void onClickAdvacnceSet() {
		// Only the panel's visibility is toggled here. packageAPData reads the checkbox state,
		// while packageAPData2 reads this visibility.
		if (rl_advance_set_.getVisibility() == View.VISIBLE) {
			rl_advance_set_.setVisibility(View.GONE);
		} else {
			rl_advance_set_.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 退出返回
	 */
	@OnClick(R.id.iv_back)
	public void onClickBack() {
		cancleDeviceBeforeBack();
	}

	/**
	 * 下一步按钮点击事件
	 */
	@OnClick(R.id.btn_next_step)
	public void onClickNextStep() {
		// The button stays disabled and the spinner visible during the checks. Every failure path
		// re-enables the button, either directly or from its dialog's button callback, and calls
		// hideRefresh.
		cfg_refresh_icon.setVisibility(View.VISIBLE);
		btn_next_step.setEnabled(false);

		// This first scan is used only to find the camera's hotspot. Duplicate SSIDs and networks
		// above 2500 MHz are already filtered out by scanWifiInfo.
		final List<ScanResult> scanResult = scanWifiInfo();
		if (scanResult == null || scanResult.size() <= 0) {
			PromptManager.showProgressDialog3(ctx, "设备热点扫描失败", "1、给设备上电\n2、请用顶针长按摄像头背后配置孔5秒后松开重试\n" +
			"3、请确认是否给予【乐现云视频】定位权限", "确定", new OnDialogBtnListener() {
				@Override
				public void onAgainClick() {
					btn_next_step.setEnabled(true);
				}
			});
			hideRefresh();
			return ;
		}

		// The expected hotspot SSID is derived from the MAC. Scan SSIDs have quotes stripped and
		// are trimmed, then must be exactly equal.
		String apSSID = StringUtils.fetchSSIDByMac(cameraMAC);
		ScanResult apSr = null;
		//1、先检查设备所发出的热点扫描情况
		if (!TextUtils.isEmpty(apSSID)) {
			L.i("需要搜索的热点----> " + apSSID);
			for (ScanResult sr : scanResult) {
				String mApSSID = sr.SSID.replace("\"", "").trim();
				if (!TextUtils.isEmpty(mApSSID) && mApSSID.equals(apSSID)) {
					apSr = sr;
					break;
				}
			}

			//如果摄像头输入的MAC没有搜索到与之匹配的热点，则提示
			if (null == apSr) {
				PromptManager.showProgressDialog3(ctx, "设备热点匹配失败", "1、给设备上电\n\n2、请用顶针长按摄像头背后配置孔5秒后松开重试\n\n" +
						"3、如果您是手动输入MAC，请确认MAC是否正确", "确定", new OnDialogBtnListener() {
					@Override
					public void onAgainClick() {
						btn_next_step.setEnabled(true);
					}
				});
				hideRefresh();
				return;
			}
		} else {
			// An unusable MAC re-enables the button and opens the QR scanner again without
			// finishing this screen.
			btn_next_step.setEnabled(true);
			T.showShort(ctx, "扫描到非法MAC地址，请重试");
			Intent i = new Intent(ctx, CaptureActivity.class);
			startActivity(i);
			hideRefresh();
			return;
		}

		// The chosen network is whatever SSID text the screen shows, either prefilled in onCreate
		// or set by the picker dialog.
		final String userChoosedWifiSSID = tv_wifi_ssid.getText().toString().trim();
		if (TextUtils.isEmpty(userChoosedWifiSSID)) {
			btn_next_step.setEnabled(true);
			T.showShort(ctx, "请选择一个Wifi");
			hideRefresh();
			return;
		}

		//2、再检查用户手机所能搜索到的WiFi情况
		if (scanResult != null) scanResult.clear();
		// 重新扫描一次WiFi列表
		final List<ScanResult> wifiScanResultList = scanWifiInfo();
		if (wifiScanResultList == null || wifiScanResultList.size() <= 0) {
			btn_next_step.setEnabled(true);
			T.showShort(ctx, "wifi扫描失败，请重试");
			hideRefresh();
			return ;
		}
		ScanResult userChoosedWifi = null;
		// Takes the first entry whose unquoted, trimmed SSID equals the chosen text. Because
		// scanWifiInfo keeps only the first entry per SSID, that entry's BSSID is the one sent.
		for (ScanResult sr : wifiScanResultList) {
			String mSSID = sr.SSID.replace("\"", "").trim();
			if (!TextUtils.isEmpty(mSSID) && mSSID.equals(userChoosedWifiSSID)) {
				userChoosedWifi = sr;
				break;
			}
		}

		if (userChoosedWifi == null) {
			PromptManager.showProgressDialog3(ctx, "查找WiFi失败", "WiFi信号不稳定，请选择另外的WiFi重试", "确定", new OnDialogBtnListener() {
				@Override
				public void onAgainClick() {
					btn_next_step.setEnabled(true);
				}
			});
			hideRefresh();
			return ;
		}

		// scanWifiInfo does not remove camera hotspots, so the user's choice is checked against
		// both names here.
		if (userChoosedWifi.SSID.trim().contains("Joyshow_cam") || userChoosedWifi.SSID.trim().contains("Onemeter_cam")) {
			PromptManager.showProgressDialog3(ctx, "重要提示", "选择的WiFi不能是设备的热点，请选择能上网的WiFi", "确定", new OnDialogBtnListener() {
				@Override
				public void onAgainClick() {
					btn_next_step.setEnabled(true);
				}
			});
			hideRefresh();
			return;
		}

		//如果选择的是5G频段，提示用户
		if (userChoosedWifi.frequency > 2500) { //2412~2484MHz:2.4Ghz
			PromptManager.showProgressDialog3(ctx, "重要提示", "摄像头不支持5G类型的网络\n请选择2.4G网络", "确定", new OnDialogBtnListener() {
				@Override
				public void onAgainClick() {
					btn_next_step.setEnabled(true);
				}
			});
			hideRefresh();
			return;
		}

		// Stays null for open or unrecognised networks. The payload builders turn a null password
		// into an empty string.
		String WiFi_PWD = null;
		int wifi_security_type = getWifiSecretType(userChoosedWifi);
		// Only PSK and WEP networks read the password field. After trimming, 1 to 31 characters
		// are accepted.
		if (wifi_security_type == 1 || wifi_security_type == 3) {
			WiFi_PWD = et_wifi_pwd.getText().toString().trim();
			// For example, "  abc  " trims to "abc" and is accepted, while a 32-character password
			// is refused.
			if (TextUtils.isEmpty(WiFi_PWD) || WiFi_PWD.length() < 1 || WiFi_PWD.length() > 31) {
				btn_next_step.setEnabled(true);
				T.showShort(ctx, "密码错误，请重新输入");
				hideRefresh();
				return ;
			}
		}

		// This check runs after the password check, so types 0 and 4 pass through with no password
		// read.
		if (wifi_security_type == 2) {
			btn_next_step.setEnabled(true);
			T.showShort(ctx, "目前不支持IEEE802.1x协议");
			hideRefresh();
			return ;
		}

		// The bean carries the chosen network's SSID, BSSID, capabilities, security type and
		// password together with the camera hotspot's SSID.
		ConnectWifiBean connectWifiBean = new ConnectWifiBean(userChoosedWifi.SSID, userChoosedWifi.BSSID, userChoosedWifi.capabilities, apSr.SSID, wifi_security_type, WiFi_PWD);
		// identity and hexAscii are passed empty. identity matters only for type 2, which is
		// rejected above, and hexAscii is reassigned inside both builders.
		String sendDeviceData = packageAPData(connectWifiBean, "", "");
		String sendDeviceData2 = packageAPData2(connectWifiBean, "", "");
		// The builders show their own toast on most failure paths, so this branch only restores
		// the button and the spinner.
		if (TextUtils.isEmpty(sendDeviceData) || TextUtils.isEmpty(sendDeviceData2)) {
			btn_next_step.setEnabled(true);
			hideRefresh();
			return;
		}
		hideRefresh();
		// This screen stays on the back stack. The button is re-enabled right after launch so that
		// returning here allows another attempt.
		Intent i = new Intent(ctx, CfgCameraActivity3.class);
		i.putExtra("ConnectWifiBean", connectWifiBean);
		i.putExtra("sendCameraData", sendDeviceData);
		i.putExtra("sendCameraData2", sendDeviceData2);
		i.putExtra("deviceMAC", cameraMAC);
		i.putExtra("streamid", streamid);
		startActivity(i);
		btn_next_step.setEnabled(true);
	}

	/**
	 * 显示/隐藏密码明文
	 */
	@OnClick(R.id.tv_switch_pwd)
	public void onClickShowPwd() {
		// The label text itself holds the state: "隐藏密码" means the password is currently shown.
		if (tv_switch_pwd.getText().toString().equals("隐藏密码")) {
			tv_switch_pwd.setText("显示密码");
			tv_switch_pwd.setTextColor(Color.rgb(51, 51, 51));
			et_wifi_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			tv_switch_pwd.setText("隐藏密码");
			tv_switch_pwd.setTextColor(Color.rgb(153, 153, 153));
			et_wifi_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		// Moves the cursor back to the end of the text after the input type changes.
		et_wifi_pwd.setSelection(et_wifi_pwd.getText().toString().length());
	}

	/**
	 * 显示/隐藏静态IP地址设置
	 */
	@OnClick(R.id.checkbox_advance_setting_static_ip)
	public void onClickStaticIp() {
		if (rl_advance_setting_static_ip_.getVisibility() == View.VISIBLE) {
			rl_advance_setting_static_ip_.setVisibility(View.GONE);
		} else {
			rl_advance_setting_static_ip_.setVisibility(View.VISIBLE);
		}
	}

	public void onClickSecretKeyFormat(View view) {
	}

	/**
	 * 获取更多WiFi
	 */
	@OnClick({R.id.iv_get_more_wifi, R.id.tv_wifi_ssid})
	public void onClickShowMoreWifi() {
		// May pass null or an empty list, which showWifiDialog reports with a toast.
		List<ScanResult> scanResultList = getWifiListExceptJoyshow();
		showWifiDialog(scanResultList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cfg_camera2);
		// Must follow setContentView, because injection looks the views up in the layout just set.
		ButterKnife.inject(this);

		tv_actionbar_desc.setVisibility(View.GONE);

		Intent intent = getIntent();

		// Either missing extra sends the user to the QR scanner and finishes this screen. In that
		// case wifiAdmin is never created.
		cameraMAC = intent.getStringExtra("deviceMAC");
		if (TextUtils.isEmpty(cameraMAC)) {
			T.showShort(ctx, "未传入设备MAC,请扫描重试");
			Intent i = new Intent(ctx, CaptureActivity.class);
			startActivity(i);
			finish();
		} else {
			streamid = intent.getStringExtra("streamid");
			if (TextUtils.isEmpty(streamid)) {
				T.showShort(ctx, "未传入streamid,请重试");
				Intent i = new Intent(ctx, CaptureActivity.class);
				startActivity(i);
				finish();
			} else {
				wifiAdmin = new WifiAdmin(CfgCameraActivity2.this);
				// The displayed text has quotes removed. The comparison below uses the raw SSID,
				// and the key-format row appears only when that network is WEP.
				String ssid = wifiAdmin.getSSID();
				if (!TextUtils.isEmpty(ssid)) {
					tv_wifi_ssid.setText(ssid.trim().replace("\"", ""));
					List<ScanResult> wifiList = wifiAdmin.getWifiList();
					for (ScanResult sr : wifiList) {
						if (!TextUtils.isEmpty(sr.SSID) && sr.SSID.equals(ssid)) {
							//WEP加密时显示密码格式切换
							rl_secret_key_format.setVisibility(getWifiSecretType(sr) == 3 ? View.VISIBLE : View.GONE);
							break;
						}
					}
				} else {
					T.showShort(ctx, "未扫描任何到WiFi,请重试");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the reused dialog so its window does not outlive the activity.
		if (wifiDialog != null)
			wifiDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and defers finishing to cancleDeviceBeforeBack, which also runs
		// the drop request.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			cancleDeviceBeforeBack();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 打包设备参数信息
	 * @param connectWifiBean - WiFi信息
	 * @param identity - 身份 企业WiFi用
	 * @param hexAscii - 未使用，由界面选择决定（HEX--1，其他--2）
	 * @return
	 */
	private String packageAPData(ConnectWifiBean connectWifiBean,String identity, String hexAscii) {

		// Builds a CameraData, serializes it, computes a verify string over its fields, and wraps
		// data and head in a CameraJson. Any missing piece returns null, mostly after showing a
		// toast.
		String json = null;
		if (connectWifiBean == null) {
			return json;
		}

		if (TextUtils.isEmpty(connectWifiBean.getWifiSSID())) {
			return json;
		}

		CameraData data = new CameraData();
		data.setOpcode("1");

		String WiFi_SSID = connectWifiBean.getWifiSSID();
		if (TextUtils.isEmpty(WiFi_SSID)) {
			T.showShort(ctx, "配置数据不完整（WiFi ssid null）");
			return json;
		} else if (WiFi_SSID.contains("Joyshow_cam") || WiFi_SSID.contains("Onemeter_cam")) {
			T.showLong(ctx, "选择的WiFi不能是设备的热点，请选择能上网的WiFi");
			return json;
		} else {
			data.setSsid(WiFi_SSID);
		}

		data.setBssid(connectWifiBean.getWifiBSSID());

		data.setSecurity(connectWifiBean.getCapabilities());

		String secretKey = connectWifiBean.getWifiPwd();
		// A null or empty password becomes "", so open networks still serialize a pwd field.
		data.setPwd(TextUtils.isEmpty(secretKey) ? "" : secretKey);

		// Type 2 requires a non-empty identity. All other types send an empty identity.
		if (connectWifiBean.getWifiSecurityType() == 2) {
			if (TextUtils.isEmpty(identity)) {
				T.showShort(ctx, "配置数据不完整（未输入身份）");
				return null;
			} else {
				data.setIdentity(identity);
			}
		} else {
			data.setIdentity("");
		}

		// The uid and the access token are each passed through mDes.authcode with the same key
		// string before being set. An empty token result aborts.
		String uid = (String) mSP.get("uid", "");
		L.e("uid---->" + mDes.authcode(uid.trim(), "ENCODE", "YOUR_DES_KEY_16B"));
		if (TextUtils.isEmpty(uid)) {
			T.showShort(ctx, "配置数据不完整（uid null）");
			return json;
		} else {
			data.setUserId(mDes.authcode(uid.trim(), "ENCODE", "YOUR_DES_KEY_16B"));
		}

		String ak = (String) mSP.get("ACCESS_TOKEN", "");
		if (TextUtils.isEmpty(ak)) {
			T.showShort(ctx, "配置数据不完整（accessToken null）");
			return json;
		} else {
			ak = mDes.authcode(ak, "ENCODE", "YOUR_DES_KEY_16B");
			if (TextUtils.isEmpty(ak)) {
				T.showShort(ctx, "配置数据不完整（解密ak失败）");
				return null;
			} else {
				data.setAccessToken(ak);
			}

		}

		String os = "1";
		if (TextUtils.isEmpty(os)) {
			T.showShort(ctx, "配置数据不完整（os null）");
			return json;
		} else {
			data.setOsType(os);
		}

		// For WEP, the hex flag is "1" when radio_hex is checked and "2" otherwise. Non-WEP always
		// sends "2". This also updates the key-format row's visibility as a side effect.
		if (connectWifiBean.getWifiSecurityType() == 3) {
			rl_secret_key_format.setVisibility(View.VISIBLE);
			if (radio_hex.isChecked()) {
				hexAscii = "1";
			} else {
				hexAscii = "2";
			}
			data.setHexAscii(hexAscii);
		} else {
			data.setHexAscii("2");
			rl_secret_key_format.setVisibility(View.GONE);
		}

		data.setDhcp("0");

		// Static IP fields are read only when both checkboxes are checked. Each must be non-empty,
		// or the method returns null after posting a toast. Otherwise all three are sent empty.
		if (checkbox_advance_setting.isChecked() && checkbox_advance_setting_static_ip.isChecked()) {
			if (TextUtils.isEmpty(et_ip_address.getText().toString())) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						T.showShort(ctx, "配置数据不完整（ip null）");
					}
				});
				return null;
			} else {
				//获取静态IP地址
				data.setIpaddr(et_ip_address.getText().toString());
			}

			if (TextUtils.isEmpty(et_ip_mask.getText().toString())) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						T.showShort(ctx, "配置数据不完整（subnet is null）");
					}
				});
				return null;
			} else {
				//获取静态子网掩码
				data.setMask(et_ip_mask.getText().toString());
			}

			if (TextUtils.isEmpty(et_ip_getaway.getText().toString())) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						T.showShort(ctx, "配置数据不完整（gateway is null）");
					}
				});
				return null;
			} else {
				//获取静态网关
				data.setGateway(et_ip_getaway.getText().toString());
			}
		} else {
			data.setIpaddr("");
			data.setMask("");
			data.setGateway("");
		}
		data.setUrl("");
		data.setReserved("");
		// streamid is serialized but is not part of the verify string built below.
		data.setStreamid(streamid);
		//构造json串
		Gson gson = new Gson();
		String strData = gson.toJson(data);
		L.i("拼装好的第一套ap json数据长度: " + strData.length());

		CameraHead head = new CameraHead();

		//需要校验的全部字符串
		String str = new StringBuilder(data.getOpcode()).append(data.getBssid()).append(data.getSsid()).append(data.getSecurity()).
				append(data.getIdentity()).append(data.getPwd()).append(data.getUserId()).append(data.getAccessToken()).append(data.getOsType()).append(
				data.getHexAscii()).append(data.getDhcp()).append(data.getIpaddr()).append(data.getMask()).append(data.getGateway()).
				append(data.getUrl()).append(data.getReserved()).toString();

		// The concatenation is hashed by Md5Utils.decode and then rearranged by
		// StringUtils.swapChar. An empty result aborts with null.
		String encryptStr = Md5Utils.decode(str);
		String verifyStr = StringUtils.swapChar(encryptStr);
		if (TextUtils.isEmpty(verifyStr)) {
			return json;
		} else {
			head.setVerify(verifyStr);
			// The head length is the length of the serialized data object alone, not of the
			// wrapped JSON.
			head.setLength(strData.length());
			CameraJson cameraJson = new CameraJson();
			cameraJson.setData(data);
			cameraJson.setHead(head);
			json = gson.toJson(cameraJson);
		}
		return json;
	}


	/**
	 * Same steps as packageAPData, but uses CameraData2 with an added refresh token and wraps the
	 * result in a CameraJson2. Its static IP condition checks that both panels are visible instead
	 * of checking the checkboxes.
	 */
	private String packageAPData2(ConnectWifiBean connectWifiBean,String identity, String hexAscii) {

		String json = null;
		if (connectWifiBean == null) {
			return json;
		}

		if (TextUtils.isEmpty(connectWifiBean.getWifiSSID())) {
			return json;
		}

		CameraData2 data = new CameraData2();
		data.setOpcode("1");

		String WiFi_SSID = connectWifiBean.getWifiSSID();
		if (TextUtils.isEmpty(WiFi_SSID)) {
			T.showShort(ctx, "配置数据不完整（WiFi ssid null）");
			return json;
		} else if (WiFi_SSID.contains("Joyshow_cam") || WiFi_SSID.contains("Onemeter_cam")) {
			T.showLong(ctx, "选择的WiFi不能是设备的热点，请选择能上网的WiFi");
			return json;
		} else {
			data.setSsid(WiFi_SSID);
		}

		data.setBssid(connectWifiBean.getWifiBSSID());

		data.setSecurity(connectWifiBean.getCapabilities());

		String secretKey = connectWifiBean.getWifiPwd();
		data.setPwd(TextUtils.isEmpty(secretKey) ? "" : secretKey);

		if (connectWifiBean.getWifiSecurityType() == 2) {
			if (TextUtils.isEmpty(identity)) {
				T.showShort(ctx, "配置数据不完整（未输入身份）");
				return null;
			} else {
				data.setIdentity(identity);
			}
		} else {
			data.setIdentity("");
		}

		String uid = (String) mSP.get("uid", "");
		L.e("uid---->" + mDes.authcode(uid.trim(), "ENCODE", "YOUR_DES_KEY_16B"));
		if (TextUtils.isEmpty(uid)) {
			T.showShort(ctx, "配置数据不完整（uid null）");
			return json;
		} else {
			data.setUserId(mDes.authcode(uid.trim(), "ENCODE", "YOUR_DES_KEY_16B"));
		}

		String ak = (String) mSP.get("ACCESS_TOKEN", "");
		if (TextUtils.isEmpty(ak)) {
			T.showShort(ctx, "配置数据不完整（accessToken null）");
			return json;
		} else {
			ak = mDes.authcode(ak, "ENCODE", "YOUR_DES_KEY_16B");
			if (TextUtils.isEmpty(ak)) {
				T.showShort(ctx, "配置数据不完整（解密ak失败）");
				return null;
			} else {
				data.setAccessToken(ak);
			}
		}

		// The stored refresh token is sent as it is, without passing through authcode, and
		// defaults to "". It is not part of the verify string.
		String refreshToken = (String) mSP.get("refreshToken", "");
		if (TextUtils.isEmpty(refreshToken)) {
			refreshToken = "";
		}
		data.setRefreshToken(refreshToken);

		String os = "1";
		if (TextUtils.isEmpty(os)) {
			T.showShort(ctx, "配置数据不完整（os null）");
			return json;
		} else {
			data.setOsType(os);
		}

		if (connectWifiBean.getWifiSecurityType() == 3) {
			rl_secret_key_format.setVisibility(View.VISIBLE);
			if (radio_hex.isChecked()) {
				hexAscii = "1";
			} else {
				hexAscii = "2";
			}
			data.setHexAscii(hexAscii);
		} else {
			data.setHexAscii("2");
			rl_secret_key_format.setVisibility(View.GONE);
		}

		data.setDhcp("0");

		// Static IP data is taken only when both advanced panels are visible. An empty field
		// returns null after posting a toast.
		if (rl_advance_set_.getVisibility() == View.VISIBLE && rl_advance_setting_static_ip_.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(et_ip_address.getText().toString())) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						T.showShort(ctx, "配置数据不完整（ip null）");
					}
				});
				return null;
			} else {
				//获取静态IP地址
				data.setIpaddr(et_ip_address.getText().toString());
			}

			if (TextUtils.isEmpty(et_ip_mask.getText().toString())) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						T.showShort(ctx, "配置数据不完整（subnet is null）");
					}
				});
				return null;
			} else {
				//获取静态子网掩码
				data.setMask(et_ip_mask.getText().toString());
			}

			if (TextUtils.isEmpty(et_ip_getaway.getText().toString())) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						T.showShort(ctx, "配置数据不完整（gateway is null）");
					}
				});
				return null;
			} else {
				//获取静态网关
				data.setGateway(et_ip_getaway.getText().toString());
			}
		} else {
			data.setIpaddr("");
			data.setMask("");
			data.setGateway("");
		}
		data.setUrl("");
		data.setReserved("");
		data.setStreamid(streamid);
		//构造json串
		Gson gson = new Gson();
		String strData = gson.toJson(data);
		L.i("拼装好的第二套ap json数据长度: " + strData.length());

		CameraHead head = new CameraHead();

		//需要校验的全部字符串
		String str = new StringBuilder(data.getOpcode()).append(data.getBssid()).append(data.getSsid()).append(data.getSecurity()).
				append(data.getIdentity()).append(data.getPwd()).append(data.getUserId()).append(data.getAccessToken()).append(data.getOsType()).append(
				data.getHexAscii()).append(data.getDhcp()).append(data.getIpaddr()).append(data.getMask()).append(data.getGateway()).
				append(data.getUrl()).append(data.getReserved()).toString();

		String encryptStr = Md5Utils.decode(str);
		String verifyStr = StringUtils.swapChar(encryptStr);
		if (TextUtils.isEmpty(verifyStr)) {
			return json;
		} else {
			head.setVerify(verifyStr);
			head.setLength(strData.length());
			CameraJson2 camera2Json = new CameraJson2();
			camera2Json.setData(data);
			camera2Json.setHead(head);
			json = gson.toJson(camera2Json);
		}
		return json;
	}


	/***
	 * 扫描当前可用wifi列表
	 */
	private List<ScanResult> scanWifiInfo() {
		L.e("查找周围WiFi...........................");
		// Returns null when the scan is empty. The returned list can still be empty when every
		// network is above 2500 MHz.
		List<ScanResult> scanResultList = wifiAdmin.getWifiList();
		int size = scanResultList.size();
		if (size <= 0) {
			return null;
		} else {

			List<ScanResult> listWifiSSID = new ArrayList<ScanResult>(size);

			// Keeps the first 2.4 GHz entry per trimmed SSID. For example, [Home@5180, Home@2437,
			// Home@2462] keeps only Home@2437, because the 5180 entry was never added. Empty SSIDs
			// never count as duplicates, so each of them is kept.
			for (ScanResult scanResult : scanResultList) {
				String ssid = scanResult.SSID.trim();
				L.v("扫描到的ssid --> " + ssid);
				boolean hasSameSSID = false; //是否已经有相同的ssid在列表中了
				for (ScanResult sr : listWifiSSID) {
					if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(sr.SSID) && sr.SSID.trim().equals(ssid.trim())) {
						hasSameSSID = true; //已经有该ssid在列表中了
						break;
					}
				}
				if (!hasSameSSID && scanResult.frequency <= 2500) { //2412~2484MHz:2.4Ghz
					listWifiSSID.add(scanResult);
				}
			}

			return listWifiSSID;
		}
	}


	protected void showWifiDialog(final List<ScanResult> scanResults) {
		// An empty list shows a toast and opens no dialog.
		if (scanResults == null || scanResults.size() <= 0) {
			T.showLong(ctx, "没有搜索到任何WiFi信息，请确认是否给予【乐现云视频】定位权限");
			return ;
		}

		// Inflated once with the application context and reused, so the list view found below is
		// the same object on every call.
		if (mWifiListView == null) {
			mWifiListView = View.inflate(getApplicationContext(), R.layout.dialog_listview, null);
		}
		final ListView dialog_listView = (ListView) mWifiListView.findViewById(R.id.lv_wifi_ssid);
		if (myWifiAdapter == null) {
			myWifiAdapter = instantiatedWifiAdapter(scanResults);
		} else {
			// A reused adapter gets the new list and a change notification instead of being
			// rebuilt.
			myWifiAdapter.setList(scanResults);
			myWifiAdapter.notifyDataSetChanged();
		}
		dialog_listView.setAdapter(myWifiAdapter);
		dialog_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				ScanResult choosedScanResult = myWifiAdapter.getItem(position);
				if (choosedScanResult == null) {
					T.showShort(ctx, "获取WiFi信息失败");
					return ;
				} else {
					//3.设置为用户选择的WiFi
					tv_wifi_ssid.setText(choosedScanResult.SSID.replace("\"", ""));
					// The key-format row appears only when the picked network is WEP, type 3.
					rl_secret_key_format.setVisibility(getWifiSecretType(choosedScanResult) == 3 ? View.VISIBLE : View.GONE);

					if (wifiDialog != null) wifiDialog.dismiss(); //4.隐藏对话框
				}
			}
		});

		if (iv_wifi_refresh == null) { //手动刷新Wifi列表
			iv_wifi_refresh = (ImageView) mWifiListView.findViewById(R.id.iv_wifi_refresh);
		}
		// A refresh that finds nothing keeps the current list and only shows a toast.
		iv_wifi_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ScanResult> wifiList = getWifiListExceptJoyshow();
				if (wifiList == null || wifiList.size() <= 0) {
					T.showShort(ctx, "未扫描到WiFi信号");
					return;
				} else {
					if (myWifiAdapter == null) {
						myWifiAdapter = instantiatedWifiAdapter(wifiList);
						dialog_listView.setAdapter(myWifiAdapter);
					} else {
						dialog_listView.setAdapter(myWifiAdapter);
						myWifiAdapter.setList(wifiList);
						myWifiAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// One dialog is created lazily and reused, and gets the same view again before each show.
		if (wifiDialog == null) {
			wifiDialog = new AlertDialog.Builder(ctx).create();
		}
		wifiDialog.setView(mWifiListView);
		wifiDialog.show();
	}

}
