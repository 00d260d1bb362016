/*
 * Opens the page from the webviewUrl extra in an in-app WebView. The optional webviewDesc extra
 * becomes the title, and a back icon closes the screen.
 */
package com.fenvono.joyshow.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvono.joyshow.R;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

/**
 * 显示网页: extras webviewUrl, webviewDesc (标题, 可无)
 */
public class WebviewActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// A missing title extra shows an empty title instead of null text.
		String desc = getIntent().getStringExtra("webviewDesc");
		((TextView) findViewById(R.id.tv_actionbar_desc)).setText(desc == null ? "" : desc);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.wv_content);
		// JavaScript is enabled for the loaded page.
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("webviewUrl"));
	}
}
