/*
 * Shows a share sheet for a camera-access request and sends the request text, read from the Bundle
 * under "applyMsg", by clipboard, system share, WeChat, QQ, SMS or email. showAlert wires each
 * option, and most options go through clickShareCamera, which closes the sheet, opens a progress
 * dialog and passes the choice to the handler through getShareData. The handler runs the chosen
 * channel, closes the progress dialog and then calls onAfterCameraShared on the listener, unless a
 * branch returns early. The WeChat and QQ clients are created on first use and kept in fields.
 */
package com.fenvono.joyshow.view.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.utils.AppUtils;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.listener.OnShareCameraListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

public class ApplyCameraDialog {
	private Context ctx;
	private Activity mActivity;
	/**
	 * Bundle handed to every option. It must hold "applyMsg", and getShareData writes
	 * "whichOneClick" into this same object on each click.
	 */
	private Bundle mBundle;

	private IWXAPI iWXAPI; // 微信API
	private Tencent mTencent; // QQAPI

	/**
	 * Codes stored under "whichOneClick" and switched on in the handler. CLICK_FRIEND has no
	 * handler case because that option starts its intent directly.
	 */
	private static final int CLICK_COPY = 5000;
	private static final int CLICK_FRIEND = 5001;
	private static final int CLICK_WEIXIN = 5002;
	private static final int CLICK_QQ = 5003;
	private static final int CLICK_MSG = 5004;
	private static final int CLICK_EMAIL = 5005;

	private OnShareCameraListener mOnShareCameraListener;

	/**
	 * handler
	 */
	protected static final int APPLY_CAMERA = 10000;

	/**
	 * Created without a Looper, so it is bound to the thread that builds this object. The share
	 * therefore runs on a later pass of that thread's message loop, after the click that queued it
	 * has returned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APPLY_CAMERA:
				Bundle bundle = msg.getData();
				int whichOneClick = bundle.getInt("whichOneClick");
				String applyMsg = bundle.getString("applyMsg");
				// Each case closes the progress dialog opened by clickShareCamera. When WeChat is
				// installed, that happens inside showShareWeixinDialog.
				switch (whichOneClick) {
				case CLICK_COPY:
					/**
					 * 复制
					 */
					PromptManager.closeProgressDialog();
					ClipboardManager cmb = (ClipboardManager) ctx
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(applyMsg);
					T.showShort(ctx, "复制成功");
					break;
				case CLICK_WEIXIN:
					/**
					 * 微信
					 */
					regToWx();
					// 判断是否安装微信
					boolean isWeixin = AppUtils.isAvilible(
							ctx.getApplicationContext(), "com.tencent.mm");
					if (isWeixin) {
						showShareWeixinDialog(applyMsg);
					} else {
						PromptManager.closeProgressDialog();
						// 安装微信
						PackageManager packageManager = ctx
								.getPackageManager();// 获取packagemanager
						List<PackageInfo> pinfo = packageManager
								.getInstalledPackages(0);// 获取所有已安装程序的包信息
						int packageInfoSize = pinfo.size();
						int marketsLength = ConstantValue.appStores.length;
						// Looks for an installed package whose name contains any
						// ConstantValue.appStores entry and opens the WeChat store page through
						// it. An empty package name ends the scan. A match returns, which skips
						// both the toast and the listener callback.
						for (int i = 0; i < packageInfoSize; i++) {
							String pkname = pinfo.get(i).packageName;
							if (TextUtils.isEmpty(pkname)) {
								break;
							}
							for (int j = 0; j < marketsLength; j++) {
								if (pkname
										.contains(ConstantValue.appStores[j])
										&& ctx != null) {
									Uri uri = Uri
											.parse("market://details?id=com.tencent.mm");// 微信
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									ctx.startActivity(it);// 打开市场店
									return;// 只要找到一个网络商店就行了，不用往下去找了
								}
							}
						}

						// Reached only when no store package matched. The listener is still
						// notified after the switch.
						T.showShort(ctx, "请先安装微信客户端");
					}
					break;
				case CLICK_QQ:
					/**
					 * QQ
					 */
					PromptManager.closeProgressDialog();
					showShareQQ(applyMsg);
					break;
				case CLICK_MSG:
					/**
					 * 信息
					 */
					PromptManager.closeProgressDialog();
					Intent mIntent = null;
					// An SDK_INT above 19 uses ACTION_SENDTO with smsto:. For example, API 21
					// takes this path, while API 19 falls back to ACTION_VIEW with the MMS/SMS
					// type. Both intents carry the text as sms_body.
					if (Build.VERSION.SDK_INT > 19) {
						mIntent = new Intent(Intent.ACTION_SENDTO, Uri
								.parse("smsto:"));
					} else {
						mIntent = new Intent(Intent.ACTION_VIEW);
						mIntent.setType("vnd.android-dir/mms-sms");
					}
					mIntent.putExtra("sms_body", applyMsg);
					ctx.startActivity(mIntent);
					break;
				case CLICK_EMAIL:
					/**
					 * 邮件
					 */
					PromptManager.closeProgressDialog();
					PackageManager packageManager = ctx.getPackageManager();// 获取packagemanager
					List<PackageInfo> pinfo = packageManager
							.getInstalledPackages(0);// 获取所有已安装程序的包信息
					int packageInfoSize = pinfo.size();
					// The first package whose name contains "mail" or "outlook" triggers a mailto:
					// ACTION_SENDTO. The intent is not bound to that package, so the system
					// chooses the handler. Returning skips the listener callback.
					for (int i = 0; i < packageInfoSize; i++) {
						String pkname = pinfo.get(i).packageName;
						if (!TextUtils.isEmpty(pkname)
								&& (pkname.contains("mail")
								|| pkname.contains("outlook"))) {
							Intent intent = new Intent(Intent.ACTION_SENDTO);
							intent.setData(Uri.parse("mailto:"));
							// 主题
							intent.putExtra(Intent.EXTRA_SUBJECT, "申请访问好友的摄像头");
							// 内容
							intent.putExtra(Intent.EXTRA_TEXT, applyMsg);
							ctx.startActivity(intent);
							return;
						}

					}
					T.showShort(ctx, "请先安装邮件客户端");
					break;
				}
				// 回调
				if (mOnShareCameraListener != null) {
					mOnShareCameraListener.onAfterCameraShared();
				}
				break;
			}
		}
	};

	/**
	 * QQ分享结果回调
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			T.showShort(ctx, "分享成功");
		}

		@Override
		public void onError(UiError e) {
			T.showShort(ctx, "分享出错");
		}
	};
	private View viewApplyCamera;
	private AlertDialog applyCameraDialog;

	public ApplyCameraDialog() {
		super();
	}

	public ApplyCameraDialog(Context ctx, Activity mActivity,
			OnShareCameraListener mOnShareCameraListener, Bundle mBundle) {
		super();
		this.ctx = ctx;
		this.mActivity = mActivity;
		this.mOnShareCameraListener = mOnShareCameraListener;
		this.mBundle = mBundle;
	}

	/**
	 * Appends the current milliseconds to the type. For example, "text" at 1234 ms gives
	 * "text1234", and an empty or null type gives "1234".
	 */
	private String buildTransaction(final String type) {
		return (TextUtils.isEmpty(type)) ? String.valueOf(System
				.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 点击分享摄像头
	 */
	private void clickShareCamera(final AlertDialog shareDialog,
			final int whichOneClick, final Bundle mBundle) {
		// The sheet is dismissed before the progress dialog appears, and the handler case later
		// closes that progress dialog.
		shareDialog.dismiss();
		PromptManager.showProgressDialog2(ctx, "正在处理,请稍等...");

		getShareData(whichOneClick, mBundle);
	}

	/**
	 * 把分享方式交给handler处理
	 */
	public void getShareData(final int whichOneClick, final Bundle mBundle) {
		Message msg = Message.obtain();
		msg.what = APPLY_CAMERA;
		mBundle.putInt("whichOneClick", whichOneClick);
		msg.setData(mBundle);
		handler.sendMessage(msg);
	}

	/**
	 * 注册微信API
	 */
	private void regToWx() {
		// Created and registered once, and later WeChat shares reuse the same client.
		if (iWXAPI == null) {
			iWXAPI = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(),
					"YOUR_WX_APP_ID", true);
			iWXAPI.registerApp("YOUR_WX_APP_ID");
		}
	}

	/**
	 * 显示Dialog
	 */
	public AlertDialog showAlert() {
		// The dialog and its inflated view are cached, so repeated calls reuse them. The click
		// listeners are attached again on each call, and each reads the mBundle field.
		if (applyCameraDialog == null) {
			applyCameraDialog = new AlertDialog.Builder(ctx).create();
		}

		if (viewApplyCamera == null) {
			viewApplyCamera = View
					.inflate(ctx, R.layout.dialog_apply_camera, null);
		}

		/**
		 * 设置控件引用
		 */
		LinearLayout ll_copy_url = (LinearLayout) viewApplyCamera
				.findViewById(R.id.ll_copy_url);
		LinearLayout ll_share_friend = (LinearLayout) viewApplyCamera
				.findViewById(R.id.ll_share_friend);
		LinearLayout ll_share_weixin = (LinearLayout) viewApplyCamera
				.findViewById(R.id.ll_share_weixin);
		LinearLayout ll_share_qq = (LinearLayout) viewApplyCamera
				.findViewById(R.id.ll_share_qq);
		LinearLayout ll_share_msg = (LinearLayout) viewApplyCamera
				.findViewById(R.id.ll_share_msg);
		LinearLayout ll_share_email = (LinearLayout) viewApplyCamera
				.findViewById(R.id.ll_share_email);

		Button btn_cancle = (Button) viewApplyCamera
				.findViewById(R.id.btn_cancle);

		/**
		 * 设置委托事件
		 */
		ll_copy_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(applyCameraDialog, CLICK_COPY, mBundle);
			}
		});

		// Skips the handler and progress dialog. It opens the system text-send chooser and
		// closes this dialog (the host is the home screen, which stays), without calling the
		// share listener.
		ll_share_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_SEND);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TEXT, mBundle.getString("applyMsg"));
				ctx.startActivity(i);

				applyCameraDialog.dismiss();
			}
		});

		ll_share_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(applyCameraDialog, CLICK_WEIXIN, mBundle);
			}
		});

		ll_share_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(applyCameraDialog, CLICK_QQ, mBundle);
			}
		});

		ll_share_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(applyCameraDialog, CLICK_MSG, mBundle);
			}
		});

		ll_share_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(applyCameraDialog, CLICK_EMAIL, mBundle);
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyCameraDialog.dismiss();
			}
		});

		applyCameraDialog.setView(viewApplyCamera);
		applyCameraDialog.show();
		return applyCameraDialog;
	}

	/**
	 * QQ分享 QQAPI
	 * 
	 * @param text
	 */
	private void showShareQQ(String text) {
		// Only the summary carries the request text. The target URL, title and app name are fixed.
		final Bundle bundle = new Bundle();
		bundle.putString("targetUrl",
				"http://www.videoapp.example/index.php");// 这条分享消息被好友点击后的跳转URL。
		bundle.putString("title", "乐现云视频");// 分享的标题
		bundle.putString("summary", text);// 分享的消息摘要
		bundle.putString("appName", "乐现云视频");// 应用名称

		// Created on the first QQ share and reused afterwards.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					mActivity.getApplicationContext());
		}
		mTencent.shareToQQ(mActivity, bundle, qqShareListener);
	}

	/**
	 * 微信分享 WXAPI
	 * 
	 * @param text
	 */
	private void showShareWeixinDialog(String text) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Distinct per millisecond, so two shares sent in the same millisecond would share an
		// identifier.
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;

		// 调用api接口发送数据到微信
		iWXAPI.sendReq(req);

		// The WeChat handler case leaves the progress dialog open when the app is installed, so it
		// is closed here after sending.
		PromptManager.closeProgressDialog();
	}
}
