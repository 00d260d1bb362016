/*
 * Shows a share sheet for one camera and, when a target is tapped, turns the camera's share data
 * into a link and sends it to the clipboard, WeChat (timeline or chat), QQ, SMS or email.
 * showAlert wires the six buttons to clickShareCamera, which swaps the sheet for a progress dialog
 * and calls getShareData. getShareData takes the share data from the caller's bundle, from a
 * per-device cache, or from a request on a pool thread, then sends SHARE_MY_CAMERA to the handler.
 * The handler builds the link from shareid and uk and picks the target from the button code in the
 * message. The shareResult field is written on the pool thread and read by the handler and the
 * WeChat task, and each path is responsible for closing the progress dialog.
 */
package com.fenvono.joyshow.view.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.fenvono.joyshow.ConstantValue;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.Camera;
import com.fenvono.joyshow.bean.cemara.ShareCamera;
import com.fenvono.joyshow.bean.cemara.ShareResult;
import com.fenvono.joyshow.bean.setting.Thumbnail;
import com.fenvono.joyshow.bean.setting.ThumbnailResult;
import com.fenvono.joyshow.engine.ShareCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.utils.AppUtils;
import com.fenvono.joyshow.utils.BeanFactory;
import com.fenvono.joyshow.utils.BitmapUtil;
import com.fenvono.joyshow.utils.IOUtils;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.listener.OnShareCameraListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享摄像头的对话框
 */
public class ShareCameraDialog {
	/**
	 * Button codes travel in the message bundle under "whichOneClick"; the handler's inner switch
	 * reads them to choose the share target.
	 */
	private static final int CLICK_COPY = 5000;

	private static final int CLICK_FRIEND = 5001;

	private static final int CLICK_WEIXIN = 5002;

	private static final int CLICK_QQ = 5003;

	private static final int CLICK_MSG = 5004;

	private static final int CLICK_EMAIL = 5005;

	/**
	 * Message code for "share data is ready", sent by each successful branch of getShareData.
	 */
	protected static final int SHARE_MY_CAMERA = 10000;

	private AlertDialog shareDialog;

	/**
	 * Camera shown by this dialog; showAlert reads its share value to set the privacy flag and
	 * passes it to every share button.
	 */
	private Camera item;

	/**
	 * Token for the share request; when empty, getShareData asks the user to log in again instead
	 * of calling the engine.
	 */
	private String mAccessToken;

	private Context ctx;

	private Gson mGson;

	private View viewShareCamera;

	/**
	 * True asks the server for a private share ("2"), false for a public one ("1"); getShareData
	 * also compares it with the camera's share value before reusing a cached result.
	 */
	private boolean isPrivateRadioChecked = true;

	/**
	 * Results of successful share requests, keyed by device id, so a later tap on the same camera
	 * can skip the network call.
	 */
	private Map<String, ShareResult> shareDeviceMap = new HashMap<String, ShareResult>();

	private ShareCameraEngine engine;

	/**
	 * Current share data: cleared at the start of getShareData, then filled from the bundle, the
	 * cache or the parsed JSON, and read later by the handler and the WeChat task.
	 */
	private ShareResult shareResult;

	private Activity mActivity;

	/**
	 * Created once by regToWx and reused by both WeChat paths.
	 */
	private IWXAPI iWXAPI;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so the
	 * messages and posts from the pool thread run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHARE_MY_CAMERA:
				// The link is built only with a non-empty shareid and a positive uk; otherwise no
				// target runs, but the listener below is still notified. With shareid "abc" and uk
				// "007", parsing gives uk=7 in the link.
				if (shareResult != null && !TextUtils.isEmpty(shareResult.getShareid()) && Long.parseLong(shareResult.getUk()) > 0) {
					String url = "http://share.example/view_share.php?shareid=" + shareResult.getShareid() + "&uk=" + Long.parseLong(shareResult.getUk());
					Bundle bundle = msg.getData();
					int whichOneClick = bundle.getInt("whichOneClick");
					Camera myCameraItem = (Camera) bundle.getSerializable("myCameraItem");

					switch (whichOneClick) {
					// 点击复制
					case CLICK_COPY:
						PromptManager.closeProgressDialog();
						ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(url);
						T.showShort(ctx, "复制成功");
						break;
					// 点击好友
					case CLICK_FRIEND:
						PromptManager.closeProgressDialog();
						regToWx();
						// With WeChat installed, the two branches differ only in title: the
						// camera's description, or the prompt_my_lexian string. The installed
						// WeChat's supported API level must reach the fixed minimum, or a toast
						// says the version is too low for the timeline.
						if (AppUtils.isAvilible(ctx, "com.tencent.mm")) {
							if (myCameraItem != null && !TextUtils.isEmpty(myCameraItem.getDescription())) {
								if (iWXAPI.getWXAppSupportAPI() >= 0x21020001) {
									showShareWeixinDialog2(myCameraItem.getDescription(), url);
								} else {
									T.showShort(ctx, "微信版本过低，不能发送到朋友圈");
								}

							} else {
								if (iWXAPI.getWXAppSupportAPI() >= 0x21020001) {
									showShareWeixinDialog2(R.string.prompt_my_lexian, url);
								} else {
									T.showShort(ctx, "微信版本过低，不能发送到朋友圈");
								}
							}
						} else {
							// Without WeChat, installed packages are scanned for a name containing
							// any entry of ConstantValue.appStores; the first match opens WeChat's
							// market page and returns, which skips onAfterCameraShared. An empty
							// package name ends the whole scan, and a scan with no match ends in
							// the install toast.
							PackageManager packageManager = ctx.getPackageManager();
							List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
							int packageInfoSize = pinfo.size();
							int marketsLength = ConstantValue.appStores.length;
							for (int i = 0; i < packageInfoSize; i++) {
								String pkname = pinfo.get(i).packageName;
								if (TextUtils.isEmpty(pkname)) {
									break;
								}
								for (int j = 0; j < marketsLength; j++) {
									if (pkname.contains(ConstantValue.appStores[j]) && ctx != null) {
										// 直接就打开关联的第一个应用市场
										Uri uri = Uri.parse("market://details?id=" + "com.tencent.mm");
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										ctx.startActivity(it);
										return;
									}
								}
							}
							T.showShort(ctx, "请先安装微信客户端");
						}
						break;
					// 微信新方法
					case CLICK_WEIXIN:
						// With WeChat installed the progress dialog stays open here; onPostExecute
						// closes it after the thumbnail fetch.
						regToWx();
						// The description becomes the WeChat title, defaulting to a fixed text,
						// before the task reads it in showShareWeixinDialog.
						if (AppUtils.isAvilible(ctx.getApplicationContext(), "com.tencent.mm")) {
							if (myCameraItem != null && !TextUtils.isEmpty(myCameraItem.getDescription())) {
								shareResult.setDesc(myCameraItem.getDescription());
							} else {
								shareResult.setDesc("我的乐现");
							}
							new ShareCameraToWexinTask().execute();
						} else {
							PromptManager.closeProgressDialog();
							// Same market fallback as the friend case, except that the progress
							// dialog is closed first because no task will close it.
							PackageManager packageManager = ctx.getPackageManager();
							List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
							int packageInfoSize = pinfo.size();
							int marketsLength = ConstantValue.appStores.length;
							for (int i = 0; i < packageInfoSize; i++) {
								String pkname = pinfo.get(i).packageName;
								if (TextUtils.isEmpty(pkname)) {
									break;
								}
								for (int j = 0; j < marketsLength; j++) {
									if (pkname.contains(ConstantValue.appStores[j]) && ctx != null) {
										// 直接就打开关联的第一个应用市场
										Uri uri = Uri.parse("market://details?id=" + "com.tencent.mm");
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										ctx.startActivity(it);
										return;
									}
								}
							}
							T.showShort(ctx, "请先安装微信客户端");
						}
						break;
					// 点击qq分享
					case CLICK_QQ:
						PromptManager.closeProgressDialog();
						// showShareQQ reads the camera's description and thumbnail, so
						// myCameraItem must be present here.
						showShareQQ(url, myCameraItem);
						break;
					// 点击短信
					case CLICK_MSG:
						PromptManager.closeProgressDialog();
						StringBuilder smsBody = new StringBuilder();
						smsBody.append("这个摄像头很有意思，点击看看：");
						smsBody.append(url);

						Intent mIntent = null;
						// Above API 19 an ACTION_SENDTO intent with "smsto:" is used; on API 19 or
						// lower the older ACTION_VIEW with the mms-sms type is used. The body is
						// the fixed text followed by the link in both cases.
						if (Build.VERSION.SDK_INT > 19) {// 大于kitkat就是4.4
							mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
						} else {
							mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.setType("vnd.android-dir/mms-sms");
						}
						mIntent.putExtra("sms_body", smsBody.toString());
						ctx.startActivity(mIntent);
						break;
					// 点击邮件
					case CLICK_EMAIL:
						PromptManager.closeProgressDialog();
						PackageManager packageManager = ctx.getPackageManager();
						List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
						int packageInfoSize = pinfo.size();
						// The first package whose name contains "mail" or "outlook" triggers a
						// generic "mailto:" intent, not one aimed at that package, then returns
						// and skips the listener. If none matches, only the toast is shown.
						for (int i = 0; i < packageInfoSize; i++) {
							String pkname = pinfo.get(i).packageName;
							if (!TextUtils.isEmpty(pkname)) {
								if (pkname.contains("mail") || pkname.contains("outlook")) {
									Intent intent = new Intent(Intent.ACTION_SENDTO);
									intent.setData(Uri.parse("mailto:"));
									intent.putExtra(Intent.EXTRA_SUBJECT, "有意思的摄像头");
									StringBuilder sb = new StringBuilder();
									sb.append("这个摄像头很有意思，点击看看：");
									sb.append(url);
									intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
									ctx.startActivity(intent);
									return;
								}
							}
						}
						T.showShort(ctx, "请先安装邮件客户端");
						break;
					default:
						break;
					}
				}

				// Runs after every SHARE_MY_CAMERA message unless a branch above returned early.
				if (mOnShareCameraListener != null) {
					mOnShareCameraListener.onAfterCameraShared();
				}
				break;
			default:
				break;
			}
		}
	};

	private OnShareCameraListener mOnShareCameraListener;

	private Tencent mTencent;

	private Bundle mBundle;

	/**
	 * Leaves every field null; showAlert and getShareData read ctx, item and the bundle, which
	 * only the other constructor sets.
	 */
	public ShareCameraDialog() {
		super();
	}

	/**
	 * The bundle is kept for getShareData, which reads "whitchFragmentCouldShow" and "camera" from
	 * it.
	 */
	public ShareCameraDialog(Context ctx, Camera item, String accessToken, Activity activity, OnShareCameraListener onShareCameraListener,Bundle bundle) {
		super();
		this.ctx = ctx;
		this.mAccessToken = accessToken;
		this.item = item;
		mGson = new Gson();
		this.mActivity = activity;
		this.mOnShareCameraListener = onShareCameraListener;
		this.mBundle = bundle;
	}

	/*
	 * 微信: buildTransaction 获取唯一标识
	 */
	private String buildTransaction(final String type) {
		// For type "video" at 1234 ms this gives "video1234"; an empty or null type gives just
		// "1234".
		return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 点击了那个分享的方式
	 * 
	 * @param camera
	 * @param shareDialog
	 * @param whichOneClick
	 * @param bundle
	 */
	private void clickShareCamera(Camera camera, AlertDialog shareDialog, final int whichOneClick,Bundle bundle) {

		// The sheet is dismissed before the progress dialog appears, and that dialog stays up
		// until a handler branch, the task or an error path closes it.
		shareDialog.dismiss();
		PromptManager.showProgressDialog2(ctx, "正在处理,请稍等...");
		getShareData(camera, whichOneClick,bundle);
	}

	/**
	 * 获取分享数据
	 * 
	 * @param camera
	 * @param whichOneClick
	 * @param bundle
	 */
	public void getShareData(final Camera camera, final int whichOneClick, Bundle bundle) {
		// Reset first so that an early return or a failed request cannot leave a previous camera's
		// data for the handler.
		shareResult = null;
		if (TextUtils.isEmpty(camera.getDeviceid())) {
			PromptManager.closeProgressDialog();
			T.showShort(ctx, "设备ID为空，请刷新列表后重试");
		} else {
			shareResult = shareDeviceMap.get(camera.getDeviceid());
			// When this value is 2000 or 3000, the bundle's ShareCamera supplies the share data
			// directly, with no cache lookup and no request.
			int whichFragment = bundle.getInt("whitchFragmentCouldShow");
			if(whichFragment == 2000 || whichFragment == 3000){
				ShareCamera scMine = (ShareCamera)bundle.getSerializable("camera");
				// Each missing field closes the progress dialog, shows a toast and returns without
				// sending a message.
				if(scMine == null){
					PromptManager.closeProgressDialog();
					T.showShort(ctx, "对象为空");
					return;
				}
				if(TextUtils.isEmpty(scMine.getShareid())){
					PromptManager.closeProgressDialog();
					T.showShort(ctx, "shareid为空");
					return;
				}
				if(scMine.getUk() <= 0){
					PromptManager.closeProgressDialog();
					T.showShort(ctx, "uk为空");
					return;
				}
				if(TextUtils.isEmpty(scMine.getShare())){
					PromptManager.closeProgressDialog();
					T.showShort(ctx, "share为空");
					return;
				}
				
				// Built from the bundle's ShareCamera and not stored in shareDeviceMap.
				shareResult = new ShareResult();
				shareResult.setShareid(scMine.getShareid());
				shareResult.setUk(String.valueOf(scMine.getUk()));
				shareResult.setShare(scMine.getShare());
				Message msg = Message.obtain();
				msg.what = SHARE_MY_CAMERA;
				Bundle data = msg.getData();
				data.putInt("whichOneClick", whichOneClick);
				data.putSerializable("myCameraItem", camera);
				handler.sendMessage(msg);
			}else{
				// A cached result is reused only if it is complete, its share equals the camera's
				// share, and the privacy flag matches "share is 2". With share "2" and the flag
				// true it is reused; with the flag false, 2==2 gives true, which differs from
				// false, so a new request is made.
				if (shareResult != null && !TextUtils.isEmpty(shareResult.getShareid()) && Long.parseLong(shareResult.getUk()) > 0
						&& !TextUtils.isEmpty(camera.getShare()) && !TextUtils.isEmpty(shareResult.getShare()) && camera.getShare().equals(shareResult.getShare())
						&& isPrivateRadioChecked == (Integer.parseInt(camera.getShare()) == 2)) {// 存在
					// 直接使用
					Message msg = Message.obtain();
					msg.what = SHARE_MY_CAMERA;
					Bundle data = msg.getData();
					data.putInt("whichOneClick", whichOneClick);
					data.putSerializable("myCameraItem", camera);
					handler.sendMessage(msg);
				} else {// 否则这里要做网络请求

					// Without a token the progress dialog is closed and no request is made.
					if (TextUtils.isEmpty(mAccessToken)) {
						PromptManager.closeProgressDialog();
						T.showShort(ctx, "请重新登录");
					} else {

						// The engine is looked up once and kept for later taps.
						if (engine == null) {
							engine = BeanFactory.getImpl(ShareCameraEngine.class);
						}

						// The request runs on the shared pool thread, and results come back
						// through the handler. IO, authentication and timeout failures close the
						// progress dialog and show the failure toast; no SHARE_MY_CAMERA message
						// is sent for them.
						GlobalParams.cachedThreadPool.execute(new Runnable() {
							public void run() {
								try {
									// The third argument is "2" for private and "1" for public,
									// taken from isPrivateRadioChecked at the time the thread
									// runs.
									String json = engine.shareCamera(mAccessToken, camera.getDeviceid(), isPrivateRadioChecked ? "2" : "1");
									if (TextUtils.isEmpty(json)) {
										handler.post(new Runnable() {
											public void run() {
												PromptManager.closeProgressDialog();
												T.showShort(ctx, "创建分享失败,请重试");
											}
										});
									} else {
										// Assigned on the pool thread; the handler reads this
										// field after the message below is delivered.
										shareResult = mGson.fromJson(json, ShareResult.class);
										if (shareResult != null && !TextUtils.isEmpty(shareResult.getShareid()) && !TextUtils.isEmpty(shareResult.getUk())
												&& Long.parseLong(shareResult.getUk()) > 0 && !TextUtils.isEmpty(json)) {
											// Only results with a shareid and a positive uk are
											// cached. onCameraShareStatusChange is called here on
											// the pool thread, not on the handler's thread.
											shareDeviceMap.put(camera.getDeviceid(), shareResult);
											if (mOnShareCameraListener != null) {
												mOnShareCameraListener.onCameraShareStatusChange(shareResult,camera);
											}

											Message msg = Message.obtain();
											msg.what = SHARE_MY_CAMERA;
											Bundle data = msg.getData();
											data.putInt("whichOneClick", whichOneClick);
											data.putSerializable("myCameraItem", camera);
											handler.sendMessage(msg);
										} else {
											// A parsed result without shareid or positive uk is
											// treated like an empty response.
											handler.post(new Runnable() {
												public void run() {
													PromptManager.closeProgressDialog();
													T.showShort(ctx, "创建分享失败,请重试");
												}
											});
										}
									}
								} catch (IOException e) {
									e.printStackTrace();
									handler.post(new Runnable() {
										public void run() {
											PromptManager.closeProgressDialog();
											T.showShort(ctx, "创建分享失败,请重试");
										}
									});
								} catch (AuthenticationException e) {
									e.printStackTrace();
									handler.post(new Runnable() {
										public void run() {
											PromptManager.closeProgressDialog();
											T.showShort(ctx, "创建分享失败,请重试");
										}
									});
								} catch (TimeoutException e) {
									e.printStackTrace();
									handler.post(new Runnable() {
										public void run() {
											PromptManager.closeProgressDialog();
											T.showShort(ctx, "创建分享失败,请重试");
										}
									});
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Creates and registers the WeChat API object once; later calls do nothing.
	 */
	private void regToWx() {
		if (iWXAPI == null) {
			iWXAPI = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), "YOUR_WEIXIN_APP_ID", true);
			iWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
		}
	}

	/**
	 * 显示弹出对话框
	 * 
	 * @return 返回出去，主要是可以控制dismiss
	 */
	public AlertDialog showAlert() {

		// The dialog and its view are created once and reused across calls, while the click
		// listeners are set again on each call.
		if (shareDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			shareDialog = builder.create();
		}

		if (viewShareCamera == null) {
			viewShareCamera = View.inflate(ctx, R.layout.dialog_share_camera, null);
		}

		LinearLayout ll_copy_url = (LinearLayout) viewShareCamera.findViewById(R.id.ll_copy_url);
		LinearLayout ll_share_friend = (LinearLayout) viewShareCamera.findViewById(R.id.ll_share_friend);
		LinearLayout ll_share_weixin = (LinearLayout) viewShareCamera.findViewById(R.id.ll_share_weixin);
		LinearLayout ll_share_qq = (LinearLayout) viewShareCamera.findViewById(R.id.ll_share_qq);
		LinearLayout ll_share_msg = (LinearLayout) viewShareCamera.findViewById(R.id.ll_share_msg);
		LinearLayout ll_share_email = (LinearLayout) viewShareCamera.findViewById(R.id.ll_share_email);

		Button btn_cancle = (Button) viewShareCamera.findViewById(R.id.btn_cancle);

		// Share value "1" makes the share public; a null value or any other number makes it
		// private.
		if (item.getShare() != null && Integer.parseInt(item.getShare()) == 1) {// 是公开的
			isPrivateRadioChecked = false;
		} else {
			isPrivateRadioChecked = true;
		}

		ll_copy_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(item, shareDialog, CLICK_COPY,mBundle);
			}
		});

		ll_share_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(item, shareDialog, CLICK_FRIEND,mBundle);
			}
		});

		ll_share_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(item, shareDialog, CLICK_WEIXIN,mBundle);
			}
		});

		ll_share_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(item, shareDialog, CLICK_QQ,mBundle);
			}
		});

		ll_share_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(item, shareDialog, CLICK_MSG,mBundle);
			}
		});

		ll_share_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickShareCamera(item, shareDialog, CLICK_EMAIL,mBundle);
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});

		// Returning the dialog lets the caller dismiss it.
		shareDialog.setView(viewShareCamera);
		shareDialog.show();

		return shareDialog;
	}

	/**
	 * QQ分享出去
	 * 
	 * @param url
	 * @param item
	 */
	private void showShareQQ(String url, Camera item) {
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl", url);
		// The title falls back to the prompt_my_lexian string and the image to a fixed URL when
		// the camera has no description or thumbnail.
		bundle.putString("title", TextUtils.isEmpty(item.getDescription()) ? ctx.getString(R.string.prompt_my_lexian) : item.getDescription());
		bundle.putString("imageUrl", TextUtils.isEmpty(item.getThumbnail()) ? "http://img.my.csdn.net/uploads/201404/20/1397984200_8445.jpg" : item.getThumbnail());
		bundle.putString("summary", "【乐现云视频，精彩无极限】。好友分享了一个有意思的摄像头，点击看看吧");
		bundle.putString("appName", "乐现云视频");
		// The QQ instance is created on first use and reused.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity.getApplicationContext());
		}
		mTencent.shareToQQ(mActivity, bundle, qqShareListener);
	}

	/**
	 * Shows a toast on error and on completion; cancelling does nothing.
	 */
	IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onError(UiError error) {
			T.showShort(ctx, "分享出错");
		}

		@Override
		public void onComplete(Object value) {
			T.showShort(ctx, "分享成功");
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * 微信站配图对象
	 * 
	 * @param thumbData
	 */
	private void showShareWeixinDialog(byte[] thumbData) {

		// Rebuilds the same link as the handler, using the shareResult that was current when the
		// task finished.
		String url = "http://share.example/view_share.php?shareid=" + shareResult.getShareid() + "&uk=" + Long.parseLong(shareResult.getUk());

		WXVideoObject video = new WXVideoObject();
		video.videoUrl = url;

		WXMediaMessage msg = new WXMediaMessage(video);
		// The description was set in the CLICK_WEIXIN case before the task started.
		msg.title = shareResult.getDesc().trim();
		msg.description = "好友分享了直播，点击看看吧";

		// 这里替换一张自己工程里的图片资源
		if (thumbData != null) {
			msg.thumbData = thumbData;
		} else {
			Bitmap thumb = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo_welcome);
			msg.thumbData = IOUtils.bmpToByteArray(thumb, true);
		}

		// No scene is set here, unlike showShareWeixinDialog2, which targets the timeline.
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video");
		req.message = msg;
		iWXAPI.sendReq(req);
	}

	/**
	 * 微信站配图对象
	 * 
	 * @param description
	 * @param shareUrl
	 */
	private void showShareWeixinDialog2(int description, String shareUrl) {
		// Turns the string resource id into text and delegates to the String overload.
		showShareWeixinDialog2(ctx.getString(description), shareUrl);
	}

	/**
	 * Sends a webpage link to the WeChat timeline with a fixed 150x150 thumbnail.
	 */
	private void showShareWeixinDialog2(String description, String shareUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = description + " --> " + "点击看直播";
		try {
			// The source bitmap is recycled once the scaled copy exists; any exception while
			// decoding or scaling is caught, and the message is still sent without a thumbnail.
			Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_wx_friend);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		req.transaction = buildTransaction("appdata");
		iWXAPI.sendReq(req);
	}

	/**
	 * Fetches the latest thumbnail for the current share off the main thread. Any IO,
	 * authentication or timeout failure yields null, so onPostExecute falls back to the logo.
	 */
	class ShareCameraToWexinTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected byte[] doInBackground(Void... params) {
			try {
				// The query uses the current shareid and uk with latest=1.
				String thumbnailUrl = ConstantValue.PCS_HOST + "/rest/2.0/pcs/device?method=thumbnail&shareid=" + shareResult.getShareid() + "&uk=" + shareResult.getUk() + "&latest=1";
				String json = MyHttpUtil.run(thumbnailUrl);
				byte[] array = null;
				// The JSON is parsed only when the response is non-empty and contains "list"; the
				// first entry with a non-empty URL is used.
				if (!TextUtils.isEmpty(json) && json.contains("list")) {
					ThumbnailResult result = mGson.fromJson(json, ThumbnailResult.class);
					List<Thumbnail> list = result.getList();
					Thumbnail thumbnail = (list != null && list.size() > 0) ? list.get(0) : null;
					if (list != null && list.size() > 0 && thumbnail != null && !TextUtils.isEmpty(thumbnail.getUrl())) {
						array = MyHttpUtil.download(thumbnail.getUrl());
						// The downloaded bytes are decoded and passed to compressImageByQuality
						// with 10, and its output replaces the raw download.
						array = BitmapUtil.compressImageByQuality(BitmapFactory.decodeByteArray(array, 0, array.length), 10);
					}
				}
				return array;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AuthenticationException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// Closes the progress dialog that the CLICK_WEIXIN case left open, then sends the
			// message on the main thread.
			PromptManager.closeProgressDialog();
			showShareWeixinDialog(result);
		}
	}

}
