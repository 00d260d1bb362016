/*
 * Tells a registered listener when the phone joins a camera hotspot, recognised by text in its
 * SSID, or when it leaves Wi-Fi.
 */
package com.fenvono.joyshow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.WifiAdmin;
import com.fenvono.joyshow.view.listener.OnAPConnectedListener;

/**
 * 网络变化时, 判断手机是否连上了摄像头的热点
 */
public class APConnectReceiver extends BroadcastReceiver {
	private OnAPConnectedListener mApConnectedListener;

	public void setmApConnectedListener(OnAPConnectedListener listener) {
		this.mApConnectedListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a listener there is nobody to notify, so the work is skipped.
		if (mApConnectedListener == null) {
			return;
		}
		String ssid = new WifiAdmin(context).getSSID();
		// When the phone is on Wi-Fi but joined to some other network, neither callback fires.
		if (NetUtil.checkNetWorkIsWiFi(context) && (ssid.contains("Joyshow_cam") || ssid.contains("Onemeter_cam"))) {
			mApConnectedListener.onConnected();
		} else if (!NetUtil.checkNetWorkIsWiFi(context)) {
			mApConnectedListener.onDisconnected();
		}
	}
}
