/*
 * Base fragment that prepares DES, SPUtils, Gson and the stored access token for subclasses, and
 * records Umeng page time. All four are set in onCreateView, so they are null before it runs, and
 * subclasses that override it must call super first.
 */
package com.fenvono.joyshow.view.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.fenvono.joyshow.utils.DES;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有fragment的基类
 */
public class MyBaseFragment extends Fragment {
	protected DES mDes;
	protected SPUtils mSP;
	protected Context ctx;
	
	protected Gson mGson ;
	
	protected String mAccessToken;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDes = new DES();
		ctx = getActivity();
		mSP = SPUtils.getInstance(ctx);
		mAccessToken =  mDes.authcode((String) mSP.get("ACCESS_TOKEN", ""), "ENCODE",
				"YOUR_DES_KEY_16B");
		mGson = new Gson();
		// The base Fragment returns null here, so the fragment has no view unless a subclass
		// builds one.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		PromptManager.closeProgressDialog();
		
	}
	
	@Override
	public void onPause() {
		// Every subclass reports under the same page name, BaseMenuFragment, so Umeng cannot tell
		// them apart.
		super.onPause();
		// 友盟页面统计结束
		MobclickAgent.onPageEnd("BaseMenuFragment");
 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 友盟页面统计开始
		MobclickAgent.onPageStart("BaseMenuFragment");
	}
	
	
	
}
