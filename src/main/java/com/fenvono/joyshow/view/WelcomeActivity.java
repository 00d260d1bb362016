/*
 * Welcome screen with three buttons: open the square screen, log in to reach the main screen, or
 * open a store page in a web view. The buy and login paths check the network first and show a
 * no-network prompt instead when it is down. ButterKnife binds the buttons and their clicks in
 * onCreate.
 */
package com.fenvono.joyshow.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.api.Baidu;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.view.listener.OnBaiduLoginListener;
import com.fenvono.joyshow.view.manager.MyBaidu;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

/**
 * 
 * @Description: 百度登录验证
 */
public class WelcomeActivity extends MyBaseActivity
{


	private OnBaiduLoginListener mOnBaiDuLoginListener;

	@InjectView(R.id.btn_enter_public_lexian) Button btn_enter_public_lexian;
	@InjectView(R.id.btn_enter_own_lexian) Button btn_cfg_my_lexian;
	@InjectView(R.id.btn_buy_lexian) Button btn_buy_lexian;

	@OnClick(R.id.btn_buy_lexian)
	public void onClickBuyLexian(View view)
	{
		if (!NetUtil.checkNetWork(ctx))
		{
			// 网络不可用，显示异常
			PromptManager.showNoNetWork(ctx);
		}else{
			// The page URL and a description go to WebviewActivity as extras under these two keys.
			Intent intent = new Intent();  
	        intent.setClass(ctx, WebviewActivity.class);  
	        intent.putExtra("webviewUrl", "http://store.baidu.com/publish/joyshow");
	        intent.putExtra("webviewDesc", "购买乐现摄像头");
	        startActivity(intent);   
		}
	}
	
	@OnClick(R.id.btn_enter_public_lexian)
	public void onClickEnterPublic(View view)
	{
		 Intent i = new Intent(ctx, SquareActivity.class);
		 startActivity(i);
	}
	
	@OnClick(R.id.btn_enter_own_lexian)
	public void onClickLogin(View view)
	{
		if (!NetUtil.checkNetWork(ctx))
		{
			// 网络不可用，显示异常
			PromptManager.showNoNetWork(ctx);
		}else{
			// On success the main screen opens; on error a new welcome screen is started on top of
			// this one.
			OnBaiduLoginListener mOnBaiDuLoginListener = new OnBaiduLoginListener() {

				@Override
				public void onSuccess(Baidu baidu)
				{
					Intent i = new Intent(ctx, MainActivity.class);
					startActivity(i);
					
				}

				@Override
				public void onError(Baidu baidu)
				{
					Intent i = new Intent(ctx,WelcomeActivity.class);
					startActivity(i);
				}
			};
			
			MyBaidu baidu = new MyBaidu(ctx);
			// The listener is handed to the login helper before baiduLogin is called.
			baidu.setmOnBaiDuLoginListener(mOnBaiDuLoginListener);
			baidu.baiduLogin();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Must follow setContentView, since the button ids are looked up in the layout just set; a
		// missing id makes it fail.
		ButterKnife.inject(this);
		
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

	
		finish();
	}

}
