/*
 * Help screen that shows a header text built from the stored user name and routes taps to three
 * destinations. The back icon finishes the activity and the question entry opens
 * FrequentQuestionActivity. The buy and how-to-use entries first check connectivity, then open
 * WebviewActivity with a page address and title in the extras. onResume and onPause bracket the
 * screen as an analytics page under TAG.
 */
package com.fenvono.joyshow.view.setting.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.WebviewActivity;
import com.fenvono.joyshow.view.manager.MyBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends MyBaseActivity {
	
	@InjectView(R.id.tv_actionbar_desc)
	TextView tv_actionbar_desc;
	
	@InjectView(R.id.iv_back)
	ImageView iv_back;
	
	@OnClick(R.id.iv_back)
	public void onCliclBack(){
		finish();
	}
	
	@OnClick(R.id.help_frequentlyQuestion)
	public void onClickFrequentlyQuestion(){
		Intent i = new Intent();
		i.setClass(ctx, FrequentQuestionActivity.class);
		startActivity(i);
	}
	
	@OnClick(R.id.help_buy)
	public void onClickBuy(){
		// With no network the web page could not load, so a short toast is shown and nothing
		// starts.
		if (!NetUtil.checkNetWork(ctx)) {
			T.showShort(ctx, R.string.prompt_network_open_please);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(ctx, WebviewActivity.class);
		// The extras webviewUrl and webviewDesc carry the page address and the title text.
		intent.putExtra("webviewUrl", "http://store.baidu.com/publish/joyshow");
		intent.putExtra("webviewDesc", "购买乐现摄像头");
		startActivity(intent);
	}
	
	@OnClick(R.id.help_howtouse)
	public void onClickHowToUse(){
		if (!NetUtil.checkNetWork(ctx)) {
			T.showShort(ctx, R.string.prompt_network_open_please);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(ctx, WebviewActivity.class);
		intent.putExtra("webviewUrl", "http://www.camera-vendor.example/howtouse2.html");
		intent.putExtra("webviewDesc", "怎样使用乐现摄像头");
		startActivity(intent);
	}
	
	protected static final String TAG = HelpActivity.class.getSimpleName();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_help);

		// Must follow setContentView, because the injector looks up views in the inflated layout.
		ButterKnife.inject(this);

		// The empty default makes a missing user name take the hidden branch below.
		String uname = (String) mSP.get("uname", "");
		if(TextUtils.isEmpty(uname)){
			tv_actionbar_desc.setVisibility(View.GONE);
		}
		// This runs in both cases; when the name is empty the view is already gone, so whatever
		// authcode returns is not visible.
		tv_actionbar_desc.setText(mDes.authcode(uname, "ENCODE",
				"YOUR_DES_KEY_16B"));
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, so each visible period is recorded under TAG.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
}
