/*
 * Shows the app's about screen: the version name, a line derived from the stored user name, and
 * entries for rating the app, terms of service, the official website and the Weibo page. Those
 * four entries share onClick, which opens a store page or a WebviewActivity with a URL and a
 * title. The back button is wired separately through the injected onCliclBack. onActivityResult
 * starts UpdateService with an apkUrl returned under REQUEST_CODE, and onResume and onPause
 * bracket the page for MobclickAgent tracking.
 */
package com.fenvono.joyshow.view.setting.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.service.UpdateService;
import com.fenvono.joyshow.utils.AppUtils;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.WebviewActivity;
import com.fenvono.joyshow.view.manager.MyBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AboutActivity extends MyBaseActivity implements View.OnClickListener {

	
	@InjectView(R.id.rl_give_score) RelativeLayout rl_give_score;
	@InjectView(R.id.ll_termsOfService) LinearLayout ll_termsOfService;
	@InjectView(R.id.tv_actionbar_desc) TextView tv_actionbar_desc;
	@InjectView(R.id.ll_officialWebsite) LinearLayout ll_officialWebsite;
	@InjectView(R.id.tv_versionName) TextView tv_versionName;
	@InjectView(R.id.ll_weibo) LinearLayout ll_weibo;
	
	private static final int REQUEST_CODE = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about);
		
		// inject must follow setContentView, since it looks the annotated views up in the layout
		// just set; before this call every @InjectView field is null.
		ButterKnife.inject(this);
		
		
		// mSP.get returns the value stored under "uname", or "" when none is saved; the cast
		// assumes a String is stored there.
		String uname = (String) mSP.get("uname","");
		// An empty name only hides the line; the text is still set below.
		if(TextUtils.isEmpty(uname)){
			tv_actionbar_desc.setVisibility(View.GONE);
		}
		// The line shows mDes.authcode's result for the name in ENCODE mode, not the raw name.
		tv_actionbar_desc.setText(mDes.authcode(uname, "ENCODE", "YOUR_DES_KEY_16B"));
		
		String versionName = AppUtils.getVersionName(ctx);
		// A null version name is replaced by an empty string before it reaches the view.
		tv_versionName.setText(versionName == null ? "" : versionName);
		
		// These four views use the activity itself as their listener, so all their clicks go
		// through onClick's switch on the view id.
		rl_give_score.setOnClickListener(this);
		ll_termsOfService.setOnClickListener(this);
		ll_weibo.setOnClickListener(this);
		ll_officialWebsite.setOnClickListener(this);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A download starts only for a successful result with REQUEST_CODE; the apkUrl extra is
		// passed to UpdateService unchanged, even when the result carried none and it is null.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				String apkUrl = data.getStringExtra("apkUrl");
				// 通知service下载
				T.showShort(ctx, "开始下载新版APK");
				Intent intent = new Intent();
				intent.setClass(ctx, UpdateService.class);
				intent.putExtra("apkUrl", apkUrl);
				ctx.startService(intent);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(ctx == null)
			return ;
		// The installed package list is fetched on every click, including clicks on the web
		// entries that never read it.
		List<PackageInfo> pinfo = ctx.getPackageManager().getInstalledPackages(0);
		
		int packageInfoSize = pinfo.size();
		
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.rl_give_score:
			for (int i = 0; i < packageInfoSize; i++) {
				String pkname = pinfo.get(i).packageName;
				if(TextUtils.isEmpty(pkname))
					continue ;
				for(int j=0;j<ConstantValue.appStores.length;j++){
					if (pkname.contains(ConstantValue.appStores[j])){
						if(ctx != null){
							String pkgName = ctx.getPackageName();
							
							Uri uri = Uri.parse("market://details?id=" + pkgName);
							Intent mIntent = new Intent("android.intent.action.VIEW", uri);
							startActivity(mIntent);
							return ;
						}
					}
				}
			}
			// Reached only when no package matched, since a match returns before this point.
			T.showShort(ctx, "请先安装市场客户端");
			break;
		case R.id.ll_termsOfService:
			// The three web entries differ only in the webviewUrl and webviewDesc extras that
			// WebviewActivity receives.
			intent.setClass(ctx, WebviewActivity.class);
			intent.putExtra("webviewUrl", "http://www.vendor.example/index.php?m=content&c=index&a=lists&catid=19");
			intent.putExtra("webviewDesc", "乐现服务条款");
			startActivity(intent);
			break;
		case R.id.ll_officialWebsite:
			intent.setClass(ctx, WebviewActivity.class);
			intent.putExtra("webviewUrl", "http://www.vendor-cn.example/");
			intent.putExtra("webviewDesc", "乐现官网");
			startActivity(intent);
			break;
		case R.id.ll_weibo:
			intent.setClass(ctx, WebviewActivity.class);
			intent.putExtra("webviewUrl", "http://weibo.com/example");
			intent.putExtra("webviewDesc", "乐现官方微博");
			startActivity(intent);
			break;

		}
	}
	
	@OnClick(R.id.iv_back)
	public void onCliclBack(){
		// finish closes only this screen, so the user returns to whatever activity started it.
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so each span while the
		// screen is in the foreground is reported under AboutFragment.
		MobclickAgent.onPageStart("AboutFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutFragment");
	}
	
	
}
