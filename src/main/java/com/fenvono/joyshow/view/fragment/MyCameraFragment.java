/*
 * Shows the signed-in user's cameras in a pull-to-refresh list and switches between the loading,
 * no-network, timeout, no-data and ad panels to match network and login state. onResume checks
 * connectivity and sets up the list, then either fills the adapter from the shared
 * GlobalParams.mCameraList or starts MyCameraTask. That task fetches cameras off the UI thread and
 * writes the result back into the shared list. Failures reach the UI thread as handler messages.
 * isNeedShow lets only the first of the timeout handling or the result layout change the panels
 * for each fetch.
 */
package com.fenvono.joyshow.view.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.api.Baidu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.Camera;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.cemara.ShareResult;
import com.fenvono.joyshow.engine.MyCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.BeanFactory;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.MainActivity;
import com.fenvono.joyshow.view.SquareActivity;
import com.fenvono.joyshow.view.UniversalAdapter;
import com.fenvono.joyshow.view.ViewHolder;
import com.fenvono.joyshow.view.WebviewActivity;
import com.fenvono.joyshow.view.WelcomeActivity;
import com.fenvono.joyshow.view.fragment.dialog.ShareCameraDialog;
import com.fenvono.joyshow.view.listener.OnActionBarAddCameraListener;
import com.fenvono.joyshow.view.listener.OnActionBarRefreshListener;
import com.fenvono.joyshow.view.listener.OnBaiduLoginListener;
import com.fenvono.joyshow.view.listener.OnShareCameraListener;
import com.fenvono.joyshow.view.manager.MyBaidu;
import com.fenvono.joyshow.view.manager.MyBaseFragment;
import com.fenvono.joyshow.view.play.PlayMyCameraActivity;
import com.fenvono.joyshow.view.play.PlayMyVideoActivity;
import com.fenvono.joyshow.view.setting.camera.SettingCameraActivity2;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class MyCameraFragment extends MyBaseFragment implements
		OnActionBarAddCameraListener, OnActionBarRefreshListener {

	/**
	 * 认证失败，登录信息过期
	 */
	protected static final int AUTH_FAIL = 118;
	/**
	 * 获得摄像头状态信息错误
	 */
	protected static final int MYCAMERA_STATUS_RESULT_FAIL = 104;
	/**
	 * 关闭"请稍候..."dialog
	 */
	protected static final int MYCAMERA_CLOSE_PROGRESS_DIALOG = 105;
	/**
	 * Sent by MyCameraTask after an IOException or TimeoutException; the handler then replaces the
	 * list with the timeout panel.
	 */
	protected static final int GET_DATA_TIMEOUT = 115;
	public static MyCameraFragment newInstance() {
		return new MyCameraFragment();
	}

	/**
	 * Created lazily in onResume or LogonAsExpired; it is only used to clear the stored access
	 * token when authentication fails.
	 */
	private Baidu baidu;
	/**
	 * Built once per view hierarchy by fillListViewData and set back to null in onDestroyView, so
	 * the next fill builds a new adapter bound to the newly injected list view.
	 */
	private UniversalAdapter<MyCamera> myCameraAdapter;
	@InjectView(R.id.lv_mycamera)
	PullToRefreshListView mPullRefreshListView;
	/**
	 * Obtained lazily from BeanFactory inside MyCameraTask's background thread, then reused by
	 * later tasks.
	 */
	private MyCameraEngine myCameraEngine;
	@InjectView(R.id.rl_ad)
	RelativeLayout rl_ad;
	@InjectView(R.id.rl_no_data)
	RelativeLayout rl_no_data;
	@InjectView(R.id.rl_no_network)
	RelativeLayout rl_network_notwork;
	@InjectView(R.id.ll_refresh)
	LinearLayout ll_refresh;
	@InjectView(R.id.rl_getdata_timeout)
	RelativeLayout rl_getdata_timeout;

	private View myCameraFragment;
	/**
	 * Bound to the looper of the thread that constructs the fragment; MyCameraTask sends messages
	 * and posts runnables to it from its background thread, so the view changes run on that looper
	 * instead.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Closing the progress state and a status failure are handled the same way: only the
			// loading bar is hidden.
			case MYCAMERA_CLOSE_PROGRESS_DIALOG:
				ll_refresh.setVisibility(View.GONE);
				break;
			case MYCAMERA_STATUS_RESULT_FAIL:
				ll_refresh.setVisibility(View.GONE);
				break;
			case AUTH_FAIL:
				LogonAsExpired();
				break;
			// Clearing isNeedShow here matters because the task then delivers a null result to
			// onPostExecute, which skips its layout changes and so leaves the timeout panel
			// showing.
			case GET_DATA_TIMEOUT:
				if(isNeedShow){
					mPullRefreshListView.setVisibility(View.GONE);
					ll_refresh.setVisibility(View.GONE);
					rl_getdata_timeout.setVisibility(View.VISIBLE);
					isNeedShow = false;
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * True while the outcome of the current fetch may still change the panels. getMyCameras sets
	 * it, and the first of timeout handling or onPostExecute clears it. onStop also clears it, so
	 * a task that finishes after the fragment stops leaves the views untouched.
	 */
	private boolean isNeedShow=true;

	public MyCameraFragment() {
		// Retaining the instance keeps fields such as the handler and baidu across activity
		// recreation; the views are injected again in onCreateView.
		this.setRetainInstance(true);
	}

	/**
	 * Scratch buffer shared by every convert call; it is emptied after each row's description so
	 * that text never carries over into the next row.
	 */
	private StringBuilder sb = new StringBuilder();
	
	/**
	 * 填充ListView里面的数据
	 */
	private void fillListViewData() {
		if (myCameraAdapter == null) {
			myCameraAdapter = new UniversalAdapter<MyCamera>(ctx, GlobalParams.mCameraList,
					R.layout.lv_item_mycamera) {
				@Override
				public void convert(ViewHolder vh, final MyCamera item,
						int position) {
					if (item != null) {
						// A blank description shows the default prompt. A 20-character description
						// is longer than 15, so everything from index 13 onward is deleted and
						// "..." is appended, giving 13 characters plus the ellipsis.
						sb.append(item.getDescription());
						if (TextUtils.isEmpty(sb.toString().trim())) {
							vh.setText(R.id.tv_mycamera_desc,
									R.string.prompt_my_lexian);
						} else {
							if (sb.toString().trim().length() > 15) {
								vh.setText(
										R.id.tv_mycamera_desc,
										sb.delete(13, sb.length())
												.append("...").toString());
							}else{
								vh.setText(R.id.tv_mycamera_desc, sb.toString().trim());
							}
						}
						sb.delete(0, sb.length());
						// Status 0 selects the offline icon; any other value selects the online
						// icon.
						vh.setImageResource(
								R.id.iv_device_status,
								item.getStatus() == 0 ? R.drawable.icon_device_offline
										: R.drawable.icon_device_online);
						if (item.isMyOwnDevice()) {
							// For the user's own camera, share code 0, 1 or 2 selects no label,
							// the public-share label or the private-share label, and the share
							// button is shown. The code is parsed as a decimal integer.
							if (Integer.parseInt(item.getShare()) == 0) {
								vh.setText(R.id.tv_mycamera_permission, "");
							} else if (Integer.parseInt(item.getShare()) == 1) {
								vh.setText(R.id.tv_mycamera_permission,
										"(公开分享)");
							} else if (Integer.parseInt(item.getShare()) == 2) {
								vh.setText(R.id.tv_mycamera_permission,
										"(私密分享)");
							}
							vh.setVisible(R.id.rl_share_camera);
							vh.setOnClickListener(R.id.rl_share_camera,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Sharing an offline camera (status 0) first asks for
											// confirmation in a custom dialog; any other status
											// opens the share dialog directly.
											if (item.getStatus() == 0) {
												final AlertDialog mDialog = new AlertDialog.Builder(
														ctx).create();
												View view = View
														.inflate(
																ctx,
																R.layout.dialog_share_confirm,
																null);
												Button btn_cancle = (Button) view
														.findViewById(R.id.btn_cancle);
												Button btn_positive = (Button) view
														.findViewById(R.id.btn_positive);
												btn_cancle
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																mDialog.dismiss();
															}
														});
												btn_positive
														.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																mDialog.dismiss();
																showShareCameraDialog(item);
															}
														});
												mDialog.setView(view);
												mDialog.show();
											} else {
												showShareCameraDialog(item);
											}
										}
									});
						} else {
							// A camera the user was only granted access to shows the
							// authorized-access label and has no share button.
							vh.setText(R.id.tv_mycamera_permission, "(授权访问)");
							vh.setHide(R.id.rl_share_camera);
						}
						ImageView imageView = vh.getView(R.id.iv_my_camera_thumbnail);
						imageView.setTag(item.getDeviceid());
						// Without a thumbnail URL the second default drawable is shown. With one,
						// setImageByUrl receives both default drawables and the device id.
						if (!TextUtils.isEmpty(item.getThumbnail())) {
							vh.setImageByUrl(R.id.iv_my_camera_thumbnail,
									item.getThumbnail(),
									R.drawable.default_thumbnail,
									R.drawable.default_thumbnail2,item.getDeviceid());
						} else {
							vh.setImageResource(R.id.iv_my_camera_thumbnail,
									R.drawable.default_thumbnail2);
						}
						vh.setOnClickListener(R.id.rl_check_video,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (!TextUtils.isEmpty(item
												.getCvr_end_time())) {
											// The cvr end time is in seconds and is extended by
											// cvr_day days. With an end time of 1,000,000 and
											// cvr_day 7, the limit is 1,000,000 + 604,800 =
											// 1,604,800. Once the current time in seconds passes
											// that limit, the renewal dialog replaces playback. An
											// empty end time skips the check.
											if (System.currentTimeMillis() / 1000 > Long
													.parseLong(item
															.getCvr_end_time())
													+ item.getCvr_day() * 24 * 60 * 60) {
												ValidTimeDialog();
												return;
											}
										}
										Intent intent = new Intent(ctx,
												PlayMyVideoActivity.class);
										intent.putExtra("camera", item);
										intent.putExtra("requestCode", 1000);
										startActivity(intent);
									}

								});
						vh.setOnClickListener(R.id.rl_set_camera,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										goToSettingActivity(item);
									}
								});
						vh.setOnClickListener(R.id.iv_my_camera_thumbnail,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Offline cameras (status 0 or below) go through the same
										// cvr check, then confirm before opening recorded video.
										// Online cameras open live playback directly.
										if (item.getStatus() <= 0) {// 离线状态,播放录像
											if (!TextUtils.isEmpty(item
													.getCvr_end_time())) {
												if (System.currentTimeMillis() / 1000 > Long
														.parseLong(item
																.getCvr_end_time())
														+ item.getCvr_day()
														* 24 * 60 * 60) {
													ValidTimeDialog();
													return;
												}
											}
											final AlertDialog mDiagog = new AlertDialog.Builder(
													ctx).create();
											View view = View
													.inflate(
															ctx,
															R.layout.dialog_goto_video,
															null);

											Button btn_cancle = (Button) view
													.findViewById(R.id.btn_cancle);
											Button btn_positive = (Button) view
													.findViewById(R.id.btn_positive);
											btn_cancle
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															mDiagog.dismiss();
														}
													});
											btn_positive
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	ctx,
																	PlayMyVideoActivity.class);
															intent.putExtra(
																	"camera",
																	item);
															intent.putExtra("requestCode", 1000);
															startActivity(intent);
															mDiagog.dismiss();
														}
													});
											mDiagog.setView(view);
											if(!mDiagog.isShowing()){
												mDiagog.show();
											}
										} else {
											Intent i = new Intent();
											i.setClass(ctx,
													PlayMyCameraActivity.class);
											i.putExtra("camera", item);
											startActivity(i);
										}
									}

								});
					}
				}

			};
			L.e("mPullRefreshListView==null -->" + (mPullRefreshListView==null));
			L.e("myCameraAdapter==null -->" + (myCameraAdapter==null));
			mPullRefreshListView.setAdapter(myCameraAdapter);
		} else {
			// The existing adapter is pointed at the current shared list because MyCameraTask
			// assigns a new list object to GlobalParams.mCameraList rather than changing the old
			// one.
			myCameraAdapter.setList(GlobalParams.mCameraList);
			myCameraAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 获得我的摄像头列表
	 */
	private void getMyCameras() {
		// Re-arming isNeedShow lets the new task's outcome update the panels. Each call starts an
		// independent task.
		isNeedShow = true;
		new MyCameraTask().execute();
	}

	private void goToSettingActivity(MyCamera myCamera) {
		// A null camera is ignored; otherwise its fields travel as separate extras to the settings
		// screen.
		if (myCamera != null) {
			Intent settingIntent = new Intent();
			settingIntent.setClass(ctx, SettingCameraActivity2.class);
			settingIntent.putExtra("deviceId", myCamera.getDeviceid());
			settingIntent.putExtra("description", myCamera.getDescription());
			settingIntent.putExtra("streamId", myCamera.getStream_id());
			settingIntent.putExtra("status", myCamera.getStatus());
			settingIntent.putExtra("share", myCamera.getShare());
			settingIntent.putExtra("isMyOwnDevice", myCamera.isMyOwnDevice());
			settingIntent.putExtra("validTime", myCamera.getCvr_end_time());
			startActivity(settingIntent);
		}
	}

	/**
	 * 设置下拉刷新和长按进入设置
	 */
	private void initListView() {
		// Only pulling down from the top triggers a refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 减去下拉刷新头部占用的位置
				MyCamera myCamera = myCameraAdapter.getItem(position - 1);
				if (myCamera != null) {
					goToSettingActivity(myCamera);
				}

				// Returning true consumes the long press, so the list does not also treat it as a
				// normal item click.
				return true;
			}
		});
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Without a network only the no-network panel is shown. Otherwise the pull
						// header's last-updated label is set to the current date and time and a
						// fetch starts.
						if (!NetUtil.checkNetWork(ctx)) {
							rl_network_notwork.setVisibility(View.VISIBLE);
							mPullRefreshListView.setVisibility(View.GONE);
							ll_refresh.setVisibility(View.GONE);
							rl_getdata_timeout.setVisibility(View.GONE);
						} else {
							String label = DateUtils.formatDateTime(ctx,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							// Update the LastUpdatedLabel
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							getMyCameras();
						}

					}
				});

	}

	/**
	 * token无效，登陆过期
	 */
	private void LogonAsExpired() {
		// 清除token过期的信息
		if (baidu == null) {
			baidu = new Baidu("YOUR_BAIDU_API_KEY", ctx);
		}
		// Blanking ACCESS_TOKEN makes onResume, onClickAddCamera and MyCameraTask all treat the
		// user as signed out.
		baidu.clearAccessToken();
		mSP.put("ACCESS_TOKEN", "");
		mSP.put("uname", "");
		mSP.put("uid", "");
		mSP.put("portrait", "");
		// ctx may be null before onCreateView or onActivityCreated has run; in that case the
		// tokens are still cleared but no screen is opened.
		if (ctx != null) {
			Intent intent = new Intent(ctx, WelcomeActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.ctx = getActivity();
	}

	/**
	 * 扫描摄像头二维码添加摄像头
	 */
	@Override
	public void onClickAddCamera() {
		if (mSP != null) {
			// Scanning to add a camera needs a stored access token; without one only a prompt is
			// shown.
			if (TextUtils.isEmpty((String) mSP.get("ACCESS_TOKEN", ""))) {
				T.showShort(ctx, "请先登录");
			} else {
				Intent i = new Intent(ctx, CaptureActivity.class);
				startActivity(i);
			}
		}
	}

	/**
	 * 购买摄像头
	 */
	@OnClick(R.id.tv_buy_camera)
	public void onClickBuyCamera() {
		// The store page is opened in the in-app web view only when a network is available.
		if (!NetUtil.checkNetWork(ctx)) {
			T.showShort(ctx, R.string.prompt_network_open_please);
		} else {
			Intent intent = new Intent();
			intent.setClass(ctx, WebviewActivity.class);
			intent.putExtra("webviewUrl", "http://store.baidu.com/publish/joyshow");
			intent.putExtra("webviewDesc", "购买乐现摄像头");
			startActivity(intent);
		}
	}

	/**
	 * 关闭顶部的广告
	 */
	@OnClick(R.id.iv_close_ad)
	public void onClickColseAD() {
		rl_ad.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Returning null without an activity means nothing is injected, so the view fields stay
		// null.
		if (getActivity() == null) {
			return null;
		}
		myCameraFragment = inflater.inflate(R.layout.fragment_my_camera,
				container, false);
		// Injection must happen before any view field is touched; the ad panel starts hidden on
		// every new view.
		ButterKnife.inject(this, myCameraFragment);
		this.ctx = getActivity();

		rl_ad.setVisibility(View.GONE);
		return myCameraFragment;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// reset nulls the injected fields; dropping the adapter forces fillListViewData to build
		// and attach a new one for the next view.
		ButterKnife.reset(this);
		myCameraAdapter = null;

	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd runs on every pause, but onPageStart is only called in onResume when a token
		// is stored.
		MobclickAgent.onPageEnd("MyCameraFragment");
	}

	/**
	 * 刷新按钮action
	 */
	@Override
	public void onRefreshCamera() {
		if (ctx != null) {
			rl_getdata_timeout.setVisibility(View.GONE);
			if (!NetUtil.checkNetWork(ctx)) {
				rl_network_notwork.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
				ll_refresh.setVisibility(View.GONE);
			} else {
				ll_refresh.setVisibility(View.VISIBLE);
				rl_network_notwork.setVisibility(View.GONE);
				// Any running pull-to-refresh animation is ended before the refresh-button fetch
				// starts, so only the loading bar shows progress.
				mPullRefreshListView.onRefreshComplete();
				getMyCameras();
			}
		}

	}

	/**
	 * 判断网络状态 如果可以上网，将GlobalParams.mCameraList的数据填充到{@see myCameraAdapter},
	 * ListView里面显示出来。
	 * 
	 * */
	@Override
	public void onResume() {
		super.onResume();
		// The timeout panel is hidden on every resume; a fetch that times out again shows it anew.
		rl_getdata_timeout.setVisibility(View.GONE);
		if (!NetUtil.checkNetWork(ctx)) {
			rl_network_notwork.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.GONE);
			rl_ad.setVisibility(View.GONE);
		} else {
			rl_network_notwork.setVisibility(View.GONE);
			// initListView runs on every connected resume and registers its listeners again,
			// replacing the previous ones.
			initListView();
			if (GlobalParams.mCameraList != null
					&& GlobalParams.mCameraList.size() > 0) {
				ll_refresh.setVisibility(View.GONE);
				// Sorting uses MyCamera's natural ordering before the list is shown.
				Collections.sort(GlobalParams.mCameraList);
				fillListViewData();
			} else {
				ll_refresh.setVisibility(View.VISIBLE);
				getMyCameras();
			}
			// 判断是否登陆，没有登陆就调用百度登陆的接口进行登陆
			if (TextUtils.isEmpty((String) mSP.get("ACCESS_TOKEN", ""))) {
				ll_refresh.setVisibility(View.GONE);
				MyBaidu myBaidu = new MyBaidu(ctx);
				myBaidu.baiduLogin();
				OnBaiduLoginListener onBaiduLoginListener = new OnBaiduLoginListener() {

					@Override
					public void onSuccess(Baidu baidu) {
						Intent i = new Intent();
						i.setClass(ctx, MainActivity.class);
						startActivity(i);
					}

					@Override
					public void onError(Baidu baidu) {
						Intent i = new Intent(ctx, SquareActivity.class);
						startActivity(i);
						getActivity().finish();
					}
				};
				myBaidu.setmOnBaiDuLoginListener(onBaiduLoginListener);
			} else {
				if (baidu == null) {
					baidu = new Baidu("YOUR_BAIDU_API_KEY", ctx);
				}
				MobclickAgent.onPageStart(this.getClass().getSimpleName());
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing isNeedShow stops a task that completes after this point from changing the
		// panels.
		isNeedShow = false;
	}

	@OnClick(R.id. rl_getdata_timeout)
	public void onClickGetDataTimeoutRefresh(){
		// Retry from the timeout panel follows the same network check as the refresh button.
		rl_getdata_timeout.setVisibility(View.GONE);
		if(!NetUtil.checkNetWork(ctx)){
			rl_network_notwork.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.GONE);
		}else{
			ll_refresh.setVisibility(View.VISIBLE);
			rl_network_notwork.setVisibility(View.GONE);
			getMyCameras();
		}
	}
	/**
	 * 没有网络时，我的摄像头action，点击跳转到 设备的无线网络打开界面
	 */
	@OnClick(R.id.rl_no_network)
	public void onClickOpenNetwrok() {
		// Opens the system Wi-Fi settings screen.
		Intent intent = new Intent(
				android.provider.Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	private void showShareCameraDialog(MyCamera item) {
		Bundle mBundle = new Bundle();
		// The bundle and the stored access token are handed to ShareCameraDialog along with the
		// camera.
		mBundle.putInt("whitchFragmentCouldShow", 1000);
		mBundle.putSerializable("camera", null);
		ShareCameraDialog scd = new ShareCameraDialog(ctx, item, mAccessToken,
				getActivity(), new OnShareCameraListener() {

					@Override
					public void onCameraShareStatusChange(
							ShareResult shareResult, Camera item) {
						// Every entry in the shared list whose device id matches gets the new
						// share code; onAfterCameraShared then redraws the rows so their labels
						// update.
						if (GlobalParams.mCameraList != null) {
							for (MyCamera mc : GlobalParams.mCameraList) {
								if (!TextUtils.isEmpty(mc.getDeviceid())
										&& mc.getDeviceid().equals(
												item.getDeviceid())) {
									mc.setShare(shareResult.getShare());
								}
							}
						}
					}

					@Override
					public void onAfterCameraShared() {
						myCameraAdapter.notifyDataSetChanged();
					}
				}, mBundle);
		scd.showAlert();
	}

	/**
	 * doInBackground returns null when there is no network, no stored token, or an exception.
	 * authFlag is cleared only by an AuthenticationException, and that choice decides
	 * onPostExecute's branch.
	 */
	private class MyCameraTask extends AsyncTask<String, Void, List<MyCamera>> {
		private boolean authFlag = true;
		@Override
		protected List<MyCamera> doInBackground(String... params) {
			if (!NetUtil.checkNetWork(ctx)) {
				// View changes are posted to the handler because doInBackground runs off the UI
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						rl_network_notwork.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
						rl_getdata_timeout.setVisibility(View.GONE);
						ll_refresh.setVisibility(View.GONE);
					}
				});
			} else {
				try {
					String accessToken = (String) mSP.get("ACCESS_TOKEN", "");
					if (TextUtils.isEmpty(accessToken)) {
						return null;
					}
					// The stored token is passed through mDes.authcode in ENCODE mode before being
					// sent to fetchCamera.
					accessToken = mDes.authcode(accessToken, "ENCODE",
							"YOUR_DES_KEY_16B");
					if(myCameraEngine==null){
						myCameraEngine=BeanFactory.getImpl(MyCameraEngine.class);
					}
					return myCameraEngine
							.fetchCamera(accessToken);
				} catch (IOException e) {
					e.printStackTrace();
					// An IOException is handled like a timeout and shows the retry panel.
					handler.sendEmptyMessage(GET_DATA_TIMEOUT);
				} catch (AuthenticationException e) {
					e.printStackTrace();
					authFlag = false;
					handler.sendEmptyMessage(AUTH_FAIL);
				} catch (TimeoutException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_TIMEOUT);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<MyCamera> myCameras) {
			super.onPostExecute(myCameras);
			// The result is stored even when it is null, so after a failure the next onResume
			// finds no cameras and fetches again instead of filling the list.
			GlobalParams.mCameraList = myCameras;
			if (!authFlag) {
				T.showLong(ctx, "登录信息过时，请重新登录");
			}else{
				// The panels change only if no timeout or onStop has cleared isNeedShow since this
				// fetch began.
				if (!isNeedShow) {
					isNeedShow = false;
				}else{
					isNeedShow = false;
					ll_refresh.setVisibility(View.GONE);
					rl_getdata_timeout.setVisibility(View.GONE);
					rl_network_notwork.setVisibility(View.GONE);
					if (GlobalParams.mCameraList != null
							&& GlobalParams.mCameraList.size() > 0) {
						rl_no_data.setVisibility(View.GONE);
						// onRefreshComplete ends any pull-to-refresh animation whether or not
						// cameras were found.
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setVisibility(View.VISIBLE);
						Collections.sort(GlobalParams.mCameraList);
						fillListViewData();
					} else {
						rl_no_data.setVisibility(View.VISIBLE);
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setVisibility(View.GONE);
					}
				}
				
			}
		}
	}
	/**
	 * Shown when a camera's cvr period has ended. The positive button opens the in-app web view
	 * with the current access token appended to the page address; cancel only closes the dialog.
	 */
	private void ValidTimeDialog(){
		View view = View.inflate(getActivity(),
				R.layout.view_valid_date_dialog, null);
		final AlertDialog mDialog = new AlertDialog.Builder(
				getActivity()).create();
		view.findViewById(R.id.btn_positive).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								getActivity(),
								WebviewActivity.class);
						intent.putExtra(
								"webviewUrl",
								"http://kankan.baidu.com/mobile/#/buy/access_token="
										+ mAccessToken);
						startActivity(intent);
						mDialog.dismiss();
					}
				});
		view.findViewById(R.id.btn_cancle)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
		mDialog.setView(view);
		mDialog.show();
	}
}
