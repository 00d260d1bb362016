/*
 * Shows when the cloud recording service stays valid, using a seconds value passed in by the
 * caller. It also has a buy button that opens a web page carrying the current access token, and a
 * back button that closes the screen.
 */
package com.fenvono.joyshow.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.utils.TimeUtil;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

public class CloudRecordInfoActivity extends MyBaseActivity {

	@InjectView(R.id.lbl_valid_time)
	TextView lblValidTime;
	@InjectView(R.id.tv_actionbar_desc)
	TextView actionBarDes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_record_info);
		// Binding has to come after setContentView, because the injector looks the views up in the
		// layout that was just set.
		ButterKnife.inject(this);
		actionBarDes.setText("云录制信息");
		Intent intent=getIntent();
		String validTime=intent.getStringExtra("validTime");
		// If the extra is missing or empty, the label keeps its layout text. For example,
		// "1500000000" becomes 1500000000000 ms before it is formatted. A non-numeric value makes
		// parseLong throw NumberFormatException.
		if(!TextUtils.isEmpty(validTime)){
			// validTime is in seconds
			lblValidTime.setText(TimeUtil.convertDate(Long.parseLong(validTime)*1000L));
		}
	}

	@OnClick(R.id.btn_cloud_record_buy)
	public void onClickCloudRecordBuy() {// 点击立即购买 进入百度购买页面
		Intent intent = new Intent(this, WebviewActivity.class);
		// mAccessToken is inherited from MyBaseActivity and is appended to the URL unchanged.
		intent.putExtra("webviewUrl", "http://kankan.baidu.com/mobile/#/buy/access_token=" + mAccessToken);
		startActivity(intent);
	}

	@OnClick( R.id.iv_back)
	public void onCliclBack() {
		finish();
	}
}
