/*
 * Plays the live stream of a camera shared by another user and lets the viewer collect, share,
 * mute, pause and rotate it. onResume checks the network and the Wi-Fi-only preference, then
 * processLiving shows the spinner, closes any open player, starts RtmpTask to fetch the stream
 * address and arms a one-second timeout tick on mUIHandler. RtmpTask posts EVENT_PLAY to
 * EventHandler, which starts the player under mLock on a worker thread. Player callbacks report
 * status, and an error or stream end goes through processReconnection, which retries a counted
 * number of times before showing the error panel. Orientation follows taps, the back key and
 * sensor callbacks, and which_orientation pins whichever mode was chosen by hand.
 */
package com.fenvono.joyshow.view.play;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;

import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.android.glview.GL2RenderJNIView;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.Constants;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.Camera;
import com.fenvono.joyshow.bean.cemara.ShareCamera;
import com.fenvono.joyshow.bean.cemara.ShareResult;
import com.fenvono.joyshow.engine.LiveplayEngine;
import com.fenvono.joyshow.engine.ShareCameraEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.AppUtils;
import com.fenvono.joyshow.utils.BeanFactory;
import com.fenvono.joyshow.utils.DensityUtils;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.MainActivity;
import com.fenvono.joyshow.view.fragment.dialog.ShareCameraDialog;
import com.fenvono.joyshow.view.listener.OnDialogBtnListener;
import com.fenvono.joyshow.view.listener.OnShareCameraListener;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ctx, mHandler, mSP, mDes, mAccessToken, mDecorView, full and the system UI helpers are not
 * declared here, so they come from MyBaseActivity or its ancestors.
 */
public class PlayOtherCameraActivity extends MyBaseActivity {
    /**
     * These fields are filled by PlayOtherCameraActivity$$ViewInjector during ButterKnife.inject
     * in onCreate. They are package-private so that class can assign them.
     */
    @InjectView(R.id.ll_pb_refresh) LinearLayout ll_pb_refresh;
    @InjectView(R.id.videoviewholder)RelativeLayout videoviewholder;
    @InjectView(R.id.ll_video_view) LinearLayout mVVContainer;
    @InjectView(R.id.iv_share)ImageView iv_share;
    @InjectView(R.id.iv_fullscreen)ImageView	iv_fullscreen;
    @InjectView(R.id.tv_error_info)	 TextView tv_error_info;
    @InjectView(R.id.iv_play)ImageView iv_play;
    @InjectView(R.id.rl_bottom_bar)RelativeLayout rl_set_bar;
    @InjectView(R.id.iv_voice)ImageView iv_voice;
    @InjectView(R.id.tv_camera_desc) TextView tv_camera_desc;
    @InjectView(R.id.iv_collect)ImageView iv_collect;
    @InjectView(R.id.rl_error_info)RelativeLayout rl_error_info;
    @InjectView(R.id.rl_control_bar)RelativeLayout rl_control_bar;
    //工具类
    private ShareCameraEngine mShareCameraEngine;
    private LiveplayEngine mLiveplayEngine;
    /**
     * Layout for mVVContainer, rebuilt on each sensor-driven rotation. It fills the parent in
     * landscape and is 202 dp tall and centred in portrait.
     */
    private RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    private AudioManager audioManager;
    /**
     * The level to restore on unmute. It is set by setVolumeUI, or by onClickMute when that method
     * first fetches the AudioManager.
     */
    private int currentPlayVolume;//当前播放的音量
    private long mTouchTime;
    
    /*
     * 视频播放相关参数
     */
    private GL2RenderJNIView mVideoView; // VideoView,视频展示
    private LivePlayerControl mPlayerCtrl; // VideoController对象，视频播放控制
    /**
     * Asks the server which cameras the user has collected, and marks this one collected if its
     * device id is among them. initUI starts it only in the whereFrom 3000 case, and only when the
     * local list had no match.
     */
    class CollectedCameraTask extends AsyncTask<Void, Void, List<ShareCamera>>{

		@Override
		protected List<ShareCamera> doInBackground(Void... params) {
			List<ShareCamera> mCollectCameraResults = null;
	         // With no network it only posts a toast and returns null, so onPostExecute changes
	         // nothing.
	         if(!NetUtil.checkNetWork(ctx)){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							T.showShort(ctx, "请检查网络 ");
						}
					});
	         }
	         else{
	        	 	try {
						// The token is read from preferences and passed through mDes.authcode only
						// when none is held yet. If the result is still empty, the task aborts
						// with null.
						if(TextUtils.isEmpty(mAccessToken))
							   mAccessToken = mDes.authcode((String)mSP.get("ACCESS_TOKEN",""),"ENCODE","YOUR_DES_KEY_16B"); 
						if(TextUtils.isEmpty(mAccessToken))
							return null;
						mCollectCameraResults = ShareCamera.fetchCollectCameras(mAccessToken);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (AuthenticationException e) {
						e.printStackTrace();
					} catch (TimeoutException e) {
						e.printStackTrace();
					}
	         }	
	         return mCollectCameraResults;
		}
		@Override
		protected void onPostExecute(List<ShareCamera> mCollectCameraResults) {
			 super.onPostExecute(mCollectCameraResults);
			 // Compares each trimmed server device id with this camera's id as given. For example,
			 // " abc " from the server matches "abc". The first match sets the collected icon and
			 // flag and stops the loop.
			 if(shareCamera != null && mCollectCameraResults != null){
				 String deviceid = shareCamera.getDeviceid();
				 if(!TextUtils.isEmpty(deviceid)){
					int size = mCollectCameraResults.size();
				    for (int i=0; i<size; i++) {
				    	ShareCamera sc = mCollectCameraResults.get(i);
						if(!TextUtils.isEmpty(sc.getDeviceid()) && sc.getDeviceid().trim().equals(deviceid)){
							iv_collect.setImageResource(R.drawable.play_collected_style);
							isCollected = true;
							break;
						}
					}
				 }
			 }
			
			
		}
    	
    }
    
    /**
     * Adds this camera to the user's collection on the server. onClickCollect starts it when
     * isCollected is false.
     */
    class CollectingCameraTask extends AsyncTask<Void, Void, String>{
    	// The camera as it was at the tap; onDestroy may clear shareCamera before the reply.
    	private final ShareCamera camera = shareCamera;
    	
		@Override
		protected String doInBackground(Void... params) {
			String collectCameraResult = null;
			if(!NetUtil.checkNetWork(ctx)){
			    mHandler.post(new Runnable() {
					@Override
					public void run() {
						T.showShort(ctx, R.string.prompt_network_open_please);
					}
				});
			}else{
	        	try {
	        		if(TextUtils.isEmpty(mAccessToken))
	        			mAccessToken = mDes.authcode((String)mSP.get("ACCESS_TOKEN",""),"ENCODE","YOUR_DES_KEY_16B"); 
					if(TextUtils.isEmpty(mAccessToken))
						return null;
					// The engine is created lazily through BeanFactory and then kept for later
					// taps.
					if(mShareCameraEngine == null)
						mShareCameraEngine = BeanFactory.getImpl(ShareCameraEngine.class);
					// The share id and the uk, sent as a decimal string, identify the shared
					// camera to the server.
					collectCameraResult = mShareCameraEngine.collectCameras(mAccessToken, camera.getShareid(), Long.toString(camera.getUk()));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (AuthenticationException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
			}
			return collectCameraResult;
		}
		
		@Override
		protected void onPostExecute(String collectCameraResult) {
			super.onPostExecute(collectCameraResult);
			// A reply containing error_code reverts to uncollected. A reply containing shareid is
			// parsed, its shareid, uk and share are written into the captured camera, and the
			// camera is appended to GlobalParams.mCollectCameraList. A reply containing both
			// markers runs both branches in order, so success wins unless the parse fails. A null
			// or empty reply only toasts failure.
			if(!TextUtils.isEmpty(collectCameraResult)){
				if(collectCameraResult.contains("error_code")){
					T.showShort(ctx, "收藏失败");
					isCollected = false;
				    iv_collect.setImageResource(R.drawable.play_collect_style);
				}
				if(collectCameraResult.contains("shareid")){
					try {
						JSONObject jsonObject = new JSONObject(collectCameraResult);
						String shareid = jsonObject.getString("shareid");
						long uk = jsonObject.getLong("uk");
						String share = jsonObject.getString("share");
		            	 camera.setShareid(shareid);
		            	 camera.setUk(uk);
		            	 camera.setShare(share);
		            	 // The shared list is created on first use, so the append below never
		            	 // meets a null list.
		            	 if(GlobalParams.mCollectCameraList == null){
		            		 GlobalParams.mCollectCameraList = new ArrayList<>();
		            	 }
		            	 GlobalParams.mCollectCameraList.add(camera);
		            	 T.showShort(ctx, "收藏成功");
				         isCollected = true;
		    			 iv_collect.setImageResource(R.drawable.play_collected_style);
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            }
			}else{
				T.showShort(ctx, "收藏失败");
			}
		}
    	
    }
    
    /*
     * 引导栏显示、隐藏切换
     */
	Runnable mBarShowSwitchRunnable = new Runnable() {
		// Runs on mHandler six seconds after a tap or a position update, or two seconds after
		// turning landscape with virtual keys. Every poster removes pending copies first, so only
		// the latest delay counts.
		@Override
		public void run() {
			if(mPlayerCtrl.isPlaying()){//判断播放暂停时，引导栏不能隐藏
				rl_control_bar.setVisibility(View.GONE);
				int  whichOrientation=getRequestedOrientation();
				if(whichOrientation ==SCREEN_ORIENTATION_LANDSCAPE ||whichOrientation ==SCREEN_ORIENTATION_REVERSE_LANDSCAPE){//如果当前是横屏则系统条也隐藏
					hideSystemUI();
				}
			}
		}
	};
	
	/*
	 * 加载直播超时线程
	 */
	Runnable mLoadVideoTimeoutRunnable = new Runnable() {
		// Ticks once per second on mUIHandler while a load is pending, with refreshTimeout
		// counting the runs. processLiving runs it at once with 1 and each run adds one and
		// reposts, so the run that finds 10 comes about nine seconds after the start. On that run
		// the player is closed and NOTIFY_ERROR is shown. A PREPARED or PLAYING status stops the
		// chain early through UI_EVENT_UPDATE_CURRPOSITION.
		@Override
		public void run() {
			// onPause, the timeout itself and processReconnection giving up all clear this flag,
			// so a tick left queued does nothing.
			if(isLoadVideoTimeoutThreadCouldRun){
			    L.i("【加载直播超时】线程执行，等待了: "+refreshTimeout+" 秒");
				if(refreshTimeout >= 10){
					if(mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE){
				    	  // The close waits up to two seconds for mLock and is skipped if the lock
				    	  // is not obtained. unlock runs only when this thread really holds the
				    	  // lock.
				    	  try {
								if (mLock.tryLock(2, TimeUnit.SECONDS)) 
									mPlayerCtrl.close();
				    	  	} catch (InterruptedException e1) {
								e1.printStackTrace();
							} finally {
								if(((ReentrantLock) mLock).isHeldByCurrentThread())
									mLock.unlock();
							}
				    	}
			    	    // The second close and the error message are posted rather than run
			    	    // inline, so they follow whatever is already queued on mUIHandler.
			    	    // Clearing the flag there also stops RtmpTask from posting play.
			    	    mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									if (mLock.tryLock(2, TimeUnit.SECONDS)) 
										mPlayerCtrl.close();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} finally {
									if(((ReentrantLock) mLock).isHeldByCurrentThread())
										mLock.unlock();
								}
								isLoadVideoTimeoutThreadCouldRun = false;
								Message message = Message.obtain();
								message.getData().putString("errorInfo", "乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
								message.what = NOTIFY_ERROR;
								mUIHandler.sendMessage(message);
						    }
						});
					// Resetting to 1 without reposting ends this chain of ticks; processLiving
					// starts a new one.
					refreshTimeout = 1;
				}else{
					refreshTimeout ++;
					mUIHandler.postDelayed(mLoadVideoTimeoutRunnable, 1000);
				}
			}
		}
	};
    
    /**
     * UI_EVENT_UPDATE_CURRPOSITION and NOTIFY_ERROR are handled by mUIHandler, and EVENT_PLAY by
     * EventHandler on the worker thread.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;//更新进度
	protected static final int NOTIFY_ERROR = 102;
	private final int EVENT_PLAY = 0; // 开始播放
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;
	/**
	 * This is the activity's own record of player state, written from player callbacks and from
	 * the worker thread, hence volatile. PREPARING blocks the play/pause button, and any state
	 * other than IDLE makes a restart close the player first.
	 */
	private volatile PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	private String mVideoSource = null;
	/**
	 * Saved in onPause and applied once by EventHandler, which seeks there before start and then
	 * clears it back to 0.
	 */
	private int mLastPos = 0;// 视频好久离开的位置
	/**
	 * Serialises setVideoPath, start and close of mPlayerCtrl between the UI thread and
	 * EventHandler's thread. Every holder uses tryLock with a two-second wait and skips the player
	 * call if the wait runs out. onCreate can return before creating the lock, which is why
	 * onPause checks it for null.
	 */
	private Lock mLock;
	private boolean mIsHwDecode = false;
	/**
	 * Reconnection attempts left. onResume resets it to 10 and processReconnection decrements it
	 * on each call.
	 */
	private int invalidInputCount = 10;
	
	/*
	 * gravity momdic
	 */
    private static byte ONLY_LANDSCAPE = 1;//只能横屏
    private static byte ONLY_PORTRAIT = 2;//只能竖屏
    private static byte BOTH_ORIENTATION=15;//竖屏和横屏见切换
    /**
     * Manual choices set a single mode, so sensor tilts that contradict it are ignored; an allowed
     * tilt sets the value back to 15. The field is static, so every instance of this activity
     * shares the lock.
     */
    private static byte which_orientation=BOTH_ORIENTATION;//返回两态，横屏和竖屏切换
    
    private int refreshTimeout = 1;//加载等待的秒数
	private volatile boolean isLoadVideoTimeoutThreadCouldRun = true;
	private ShareCamera shareCamera;
	/**
	 * Mirrors the collect icon and decides whether a collect tap adds the camera or removes it.
	 */
	private boolean isCollected =false;
	
	private enum PLAYER_STATUS // 视频播放状态：空闲、已准备、准备中
	{
		PLAYER_IDLE, PLAYER_PREPARED, PLAYER_PREPARING
	}
	
	/*
	 * static code 加载直播相关库文件
	 */
	static {
		// Loads the four native libraries when the class is first initialised, before any player
		// or GL view is created.
		try {
			System.loadLibrary("audioels");
			System.loadLibrary("glrender");
			System.loadLibrary("ffmpeg");
			System.loadLibrary("liveplayer");
		} catch (Exception e) {
			L.e("load library failed");
		}
	}
	
	/**
	 * A sensor callback from the base class that compares rx and ry against ±6.5. rx above 6.5
	 * turns landscape, rx below -6.5 turns reverse landscape, and a level rx with ry above 6.5
	 * turns portrait, each only when which_orientation allows it. For example, after a fullscreen
	 * tap sets ONLY_LANDSCAPE, an upright tilt (rx 0, ry 9) is ignored. A tilt to rx 8 then
	 * applies landscape and unlocks the mode back to BOTH_ORIENTATION.
	 */
	@Override
	protected void gravityCallBack(float rx, float ry, float rz) {
		
		// Masking with 15 keeps the low four bits, which leaves all three values used here
		// unchanged.
		which_orientation=((byte)(which_orientation&BOTH_ORIENTATION));
		if (rx > 6.5) {//竖向上左移动时，rx值减小，当由竖向则右移动时，rx值增大  rx变化范围：-9.8-9.8
			if (which_orientation==ONLY_LANDSCAPE ||which_orientation==BOTH_ORIENTATION) {
				setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
				// A fresh LayoutParams is built for each turn, filling the parent in landscape.
				// The portrait branch below uses a 202 dp height centred in the parent.
				mLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				mVVContainer.setLayoutParams(mLayoutParams);
				showPlayControlBar(SCREEN_ORIENTATION_LANDSCAPE);
				iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
				which_orientation=BOTH_ORIENTATION;
			}
			
		} else if (rx < -6.5) {
			if (which_orientation==ONLY_LANDSCAPE ||which_orientation==BOTH_ORIENTATION) {
				setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				mLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				mVVContainer.setLayoutParams(mLayoutParams);
				showPlayControlBar(SCREEN_ORIENTATION_LANDSCAPE);
				iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
				which_orientation=BOTH_ORIENTATION;
			}
			
		} else if ((rx > -6.5 && rx < 6.5) && ry > 6.5) {
			if (which_orientation==ONLY_PORTRAIT ||which_orientation==BOTH_ORIENTATION) {
				setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
				mLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(ctx,202));
				mLayoutParams.addRule(CENTER_IN_PARENT);
				mVVContainer.setLayoutParams(mLayoutParams);
				showPlayControlBar(SCREEN_ORIENTATION_PORTRAIT);
				iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
				which_orientation=BOTH_ORIENTATION;
			}
	
       }
	}
	
	/** 初始化视频 */
	private void initBVideoView() {
		mVideoView = new GL2RenderJNIView(getApplication());
		mVideoView.setStretch(2);// 使用全屏填充视频
		mVVContainer.addView(mVideoView);
		// 初始化BVideoView播放器
		mPlayerCtrl = new LivePlayerControl();
		// The player draws through the view's render handle, so the view must exist before this
		// call.
		mPlayerCtrl.setRender(mVideoView.GetRenderHandle());
		// 注册播放器的各种状态(准备完成、播放完成、播放错误),完成对应的回调，并根据需求添加处理代码
		mPlayerCtrl.setControllerListener(mPlayerListener);
		mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
		// 开播方式,直播模式为PLAYMODE_LIVE_STREAMING
		mPlayerCtrl.setPlayMode(1);
		// 直播预缓冲延时
		mPlayerCtrl.setTargetDelayMS(600);
		mPlayerCtrl.setDecodeMode((mIsHwDecode ? 0 : 1)); // 0：硬件解码,1：软件解码
		
	}
	
	/**
	 * whereFrom decides the collect state. 2000 starts as collected, 3000 checks the shared
	 * collected list and then the server, and any other value, including the -1 default, hides the
	 * collect button.
	 */
	private void initUI(int whereFrom) {
		ll_pb_refresh.setVisibility(View.GONE);
		switch (whereFrom) {
			case 2000://已收藏的应用进来的
				isCollected = true;
				iv_collect.setImageResource(R.drawable.play_collected_style);
				break;
			case 3000:
				if(GlobalParams.mCollectCameraList != null){
					int size = GlobalParams.mCollectCameraList.size();
					for (int i=0; i<size; i++) {
						ShareCamera sc = GlobalParams.mCollectCameraList.get(i);
						// Compares each trimmed list id with this camera's untrimmed id.
						if(!TextUtils.isEmpty(sc.getDeviceid()) && sc.getDeviceid().trim().equals(shareCamera.getDeviceid())){
							iv_collect.setImageResource(R.drawable.play_collected_style);
							isCollected = true;
							break;
						}
					}
				}
				// Not found in the local list (the collected tab not loaded yet): ask the server.
				if(!isCollected) new CollectedCameraTask().execute();
				break;
			default:
				iv_collect.setVisibility(View.GONE);
				break;
		}
	    initBVideoView();
	}
	
	/**
	 * Restarts loading from scratch: it launches the address fetch, drops any pending timeout tick
	 * and runs a fresh countdown from 1, so only one chain of ticks exists.
	 */
	private void processLiving(){
		laucherLivePlay();
		removeUICallback(mLoadVideoTimeoutRunnable);
		isLoadVideoTimeoutThreadCouldRun  = true;
		refreshTimeout = 1;
		mLoadVideoTimeoutRunnable.run();
	}
	/**
	 * Hides the error panel and the video and shows the spinner. A player that is not idle is
	 * closed under mLock before RtmpTask fetches the address. The container reappears when
	 * RtmpTask posts play or when the player reports prepared.
	 */
	private void laucherLivePlay(){
		rl_error_info.setVisibility(View.GONE);
		mVVContainer.setVisibility(View.GONE);
		ll_pb_refresh.setVisibility(View.VISIBLE);//等待loading
		if(mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE){
			  try {
					if (mLock.tryLock(2, TimeUnit.SECONDS)) 
						mPlayerCtrl.close();
	    	  	} catch (InterruptedException e1) {
					e1.printStackTrace();
				} finally {
					if(((ReentrantLock) mLock).isHeldByCurrentThread())
						mLock.unlock();
				}
    	}
    	new RtmpTask().execute();
	}
	@OnClick(R.id.iv_error_back)public void onClicKBackByError(){
		finish();
	}
	
	/**
	 * In portrait the tap finishes the activity. Otherwise it forces portrait, locks
	 * which_orientation to portrait only so the sensor cannot flip it back, and restores the 202
	 * dp container.
	 */
	@OnClick(R.id.iv_back_portrait)public void onClickBackPortrait(){
		int whichOri = getRequestedOrientation();
		if(whichOri == SCREEN_ORIENTATION_PORTRAIT || whichOri == SCREEN_ORIENTATION_REVERSE_PORTRAIT ){
			finish();
		}else{
		    which_orientation=ONLY_PORTRAIT;
			setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(ctx,202));
			lp.addRule(CENTER_IN_PARENT);
			mVVContainer.setLayoutParams(lp);
			showPlayControlBar(SCREEN_ORIENTATION_PORTRAIT);
			iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
		}
	}
	
	/**
	 * The dialog receives the camera both directly and inside the bundle, together with
	 * whitchFragmentCouldShow 3000. Both listener callbacks are empty, so nothing here reacts to
	 * share results.
	 */
	@OnClick(R.id.iv_share)public void onClickBtnShare(){
		Bundle mBundle = new Bundle();
        mBundle.putInt("whitchFragmentCouldShow", 3000);
        mBundle.putSerializable("camera", shareCamera);
		ShareCameraDialog scd = new ShareCameraDialog(ctx, shareCamera, mAccessToken, this, new OnShareCameraListener() {
        	
			@Override
			public void onCameraShareStatusChange(
					ShareResult shareResult, Camera camera) {
			}

			@Override
			public void onAfterCameraShared() {
			}
		},mBundle);
		scd.showAlert();
	}
	
	/**
	 * Toggles the control bar between VISIBLE and INVISIBLE. In landscape the system bars follow
	 * the bar; in portrait the portrait system UI is shown. Each tap schedules a new six-second
	 * auto-hide.
	 */
	@OnClick(R.id.videoviewholder)public void onClickBVideoView(){
		rl_control_bar.setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		int whichOrientation = getRequestedOrientation();
		if(whichOrientation ==SCREEN_ORIENTATION_LANDSCAPE ||whichOrientation ==SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
			if(rl_control_bar.getVisibility()== View.VISIBLE){
				showSystemUI();
			}else{
				hideSystemUI();
			}
		}else{
			showPortraitSystemUI();
		}
		mHandler.removeCallbacks(mBarShowSwitchRunnable);
		mHandler.postDelayed(mBarShowSwitchRunnable, 6000);
	}
	
	/**
	 * When the camera is collected, removal runs on GlobalParams.cachedThreadPool and posts its UI
	 * changes to mHandler. When it is not, CollectingCameraTask adds it.
	 */
	@OnClick(R.id.iv_collect)public void onClickCollect(){
		if(isCollected){
			if(shareCamera != null){
				// onDestroy may clear shareCamera before the reply comes.
				final ShareCamera camera = shareCamera;
				GlobalParams.cachedThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						String closeCollectResult = null;
						   try {
							   closeCollectResult = ShareCamera.closeCollect(camera.getShareid(), String.valueOf(camera.getUk()), mAccessToken);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (AuthenticationException e) {
							e.printStackTrace();
						} catch (TimeoutException e) {
							e.printStackTrace();
						}
						// Success needs a non-empty reply that has no error_code and contains
						// shareid or uk. On success, every list entry whose trimmed device id
						// equals the camera's trimmed id is removed.
						if(!TextUtils.isEmpty(closeCollectResult) && !closeCollectResult.contains("error_code") ){
							if(closeCollectResult.contains("shareid") || closeCollectResult.contains("uk")){
								 mHandler.post(new Runnable() {
									@Override
									public void run() {
										isCollected = false;
						    		    iv_collect.setImageResource(R.drawable.play_collect_style);
						    		    if(GlobalParams.mCollectCameraList != null && GlobalParams.mCollectCameraList.size()>0){
									    	int len = GlobalParams.mCollectCameraList.size();
									    	// Walks backwards so remove(i) does not shift entries
									    	// still to be checked. For example, with matches at 1
									    	// and 2, removing 2 first leaves index 1 in place.
									    	for(int i = len-1; i>= 0; i--){
									    		if(GlobalParams.mCollectCameraList.get(i).getDeviceid().trim().equals(camera.getDeviceid().trim())){
								    		    	GlobalParams.mCollectCameraList.remove(i);
								    	    	}
									    	}
											}
									}
								});
							}else{
								mHandler.post(new Runnable() {
									@Override
									public void run() {
					    		        T.showShort(ctx, "取消失败，请重试");
									}
								});
							}
						}else{
							mHandler.post(new Runnable() {
								@Override
								public void run() {
				    		        T.showShort(ctx, "操作失败");
								}
							});
						}
					}
				});
			}
		}else{
			new CollectingCameraTask().execute();
		}
	}
	
	/**
	 * Swaps between landscape and portrait based on the requested orientation. It pins
	 * which_orientation to the chosen mode, so the sensor callback ignores tilts toward the other
	 * mode until it sees one that matches.
	 */
	@OnClick(R.id.iv_fullscreen)public void  onClickFullscreen(){
		int  whichOrientation=getRequestedOrientation();
		if(whichOrientation == SCREEN_ORIENTATION_LANDSCAPE || whichOrientation == SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
			iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);// 实现横屏和竖屏切换
			which_orientation=ONLY_PORTRAIT;
			setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(ctx,202));
			lp.addRule(CENTER_IN_PARENT);
			mVVContainer.setLayoutParams(lp);
			showPlayControlBar(SCREEN_ORIENTATION_PORTRAIT);
		}else{
			iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
			which_orientation=ONLY_LANDSCAPE;
			setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			mVVContainer.setLayoutParams(lp);
			showPlayControlBar(SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	/**
	 * Mutes the music stream when its level is at least 1. Otherwise it restores
	 * currentPlayVolume, or 7 when no positive level was saved. For example, at level 5 a tap sets
	 * 0, and the next tap restores 5.
	 */
	@OnClick(R.id.iv_voice)public void onClickMute(){
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Muting shows play_no_mute_style, the same icon setVolumeUI picks for level 0.
		if (volume >= 1) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
			iv_voice.setImageResource(R.drawable.play_no_mute_style);
		} else {
			currentPlayVolume = currentPlayVolume <= 0 ? 7
					: currentPlayVolume;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentPlayVolume, AudioManager.FLAG_PLAY_SOUND);
			iv_voice.setImageResource(R.drawable.play_mute_style);
		}
	}
	
   /**
    * Ignored while PREPARING, so a start in progress is not interrupted. Otherwise it closes a
    * playing stream or restarts playback through processLiving.
    */
   @OnClick(R.id.iv_play)public void onClickPlayPause(){
		if (mPlayerStatus != PLAYER_STATUS.PLAYER_PREPARING) {
			if (mPlayerCtrl.isPlaying()) {
				iv_play.setImageResource(R.drawable.play_play_style);
				mPlayerCtrl.close();
			} else {
				iv_play.setImageResource(R.drawable.play_pause_style);
				processLiving();// 调用开播准备
			}
		}
	}
	 
   /**
    * Retries through processLiving without resetting invalidInputCount.
    */
   @OnClick(R.id.tv_try_again)public void onClickTryAgain() {
		processLiving();
	}
   
   /**
    * Window features must be requested before setContentView, and ButterKnife.inject must follow
    * it so the ids exist. A missing otherCamera extra finishes the activity at once, before the
    * handler thread and the lock are built.
    */
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持窗体常亮
		setContentView(R.layout.activity_liveplay_other_camera);
		ButterKnife.inject(this);
		 /*
		  * 分享而来的camera
		  */
		Intent  intent = getIntent();
		shareCamera = (ShareCamera)intent.getSerializableExtra("otherCamera");
		if(shareCamera == null){
			T.showLong(ctx, "传入了空对象");
			finish();
			return;
		}
		// mDecorView is kept only when virtual keys are showing.
		if(AppUtils.isVirtualKeyShow(this)){
			mDecorView = getWindow().getDecorView();
		}
		tv_camera_desc.setText(shareCamera.getDescription().trim());
		mIsHwDecode = intent.getBooleanExtra("isHW", false);
		// Defaults to -1 when absent, which initUI treats as hiding the collect button. The value
		// 8000 also hides share and makes the back key open MainActivity.
		int whereFrom = intent.getIntExtra("whereFrom", -1);
		initUI(whereFrom);
		if(whereFrom == 8000){
			 iv_share.setVisibility(View.GONE); 
		}else{
			 iv_share.setVisibility(View.VISIBLE); 
		}
		// EventHandler runs on this background-priority thread, so EVENT_PLAY's sleep and the
		// player start do not block the UI.
		mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);//创建线程，线程优先级为后台级别。
 		mHandlerThread.start();
 		mEventHandler = new EventHandler(mHandlerThread.getLooper());
 		mLock = new ReentrantLock();
	}
   
   /**
    * Quits the handler thread, stops the timeout tick, drops references and closes the player
    * last. shareCamera becomes null here, which is why the collect paths capture their own copy.
    */
   @Override
    protected void onDestroy() {
		
		super.onDestroy();
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
    	//release resource
    	removeUICallback(mLoadVideoTimeoutRunnable);
		if (mLiveplayEngine != null) {
			mLiveplayEngine = null;
		}
		if(audioManager !=  null){
			audioManager = null;
		}
		if(shareCamera != null){
			shareCamera = null;
		}
		if(mVideoSource != null){
			mVideoSource = null;
		}
		if(mEventHandler != null){
			mEventHandler = null;
		}
		if (mPlayerCtrl != null) {
			mPlayerCtrl.close();
		}
	}
   
	/**
	 * Volume keys step the music stream and refresh the icon through setVolumeUI. Back returns to
	 * portrait first when in landscape; in portrait it finishes, opening MainActivity first when
	 * whereFrom is 8000. Other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// 降低音量
				setVolumeUI(-1);
				handled = true;
				break;  
			case KeyEvent.KEYCODE_VOLUME_UP:
				// 增加音量
				setVolumeUI(1);
				handled = true;
				break;
			case KeyEvent.KEYCODE_BACK://如果屏幕修改改成横屏则返回时先改成竖屏
				int whichOri = getRequestedOrientation();
				if(whichOri == SCREEN_ORIENTATION_LANDSCAPE || whichOri == SCREEN_ORIENTATION_REVERSE_LANDSCAPE ){
					setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(ctx,202));
					lp.addRule(CENTER_IN_PARENT);
					mVVContainer.setLayoutParams(lp);
					showPlayControlBar(SCREEN_ORIENTATION_PORTRAIT);
					iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
					which_orientation=ONLY_PORTRAIT;
				}else{
					int intExtra = getIntent().getIntExtra("whereFrom", -1);
					if(intExtra == 8000){
						Intent intent = new Intent(this, MainActivity.class);
						startActivity(intent);
					}
					finish(); 
				}
				handled = true;
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}

	/**
	 * i is the step passed to adjustStreamVolume. A step of 0 only refreshes currentPlayVolume and
	 * the icon, as onResume does.
	 */
	private void setVolumeUI(int i) {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		}
		if(i!=0){
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, i,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);			
		}
		currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		iv_voice.setImageResource(currentPlayVolume <= 0 ? R.drawable.play_no_mute_style : R.drawable.play_mute_style);

	}

	/**
	 * Saves the position and closes the player under mLock. It then disables and removes the
	 * timeout tick, so no error is reported while paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mLock != null && mLock.tryLock(2, TimeUnit.SECONDS)) {
				mLastPos = mPlayerCtrl.getCurrentPosition(); // 记录当前播放位置
				mPlayerCtrl.close();
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} finally {
			if (mLock != null && ((ReentrantLock) mLock).isHeldByCurrentThread()) {
				mLock.unlock();
			}
		}
		isLoadVideoTimeoutThreadCouldRun = false;
		removeUICallback(mLoadVideoTimeoutRunnable);
	}
	
	/**
	 * Finishes without a network. Otherwise it warns on mobile data and resets the retry count to
	 * 10. It then either shows the Wi-Fi-only dialog, whose button finishes, or starts
	 * processLiving.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!NetUtil.checkNetWork(this)){
			T.showShort(this, R.string.prompt_network_open_please);
			finish();
		}else{
			setVolumeUI(0);
			if(NetUtil.checkNetWorkIsMobile(this)){
				T.showLong(this, "当前使用2G/3G/4G网络");
			}
			initInvalidInputCount();
			boolean isPlayOnlyWifi = (Boolean) mSP.get("playOnlyWifi", false);
			boolean isWiFiOn = NetUtil.checkNetWorkIsWiFi(ctx);
			if(isPlayOnlyWifi && !isWiFiOn ){
				ll_pb_refresh.setVisibility(View.GONE);
				PromptManager.showProgressDialog3(ctx, "提示", "您设置了仅在wifi下观看,当前处于非wifi环境", "确定", new OnDialogBtnListener() {
					@Override
					public void onAgainClick() {
						finish();
					}
				});
			}else{
				processLiving();
			}
		}
	}

	/**
	 * Consumes every touch and records the time of each ACTION_DOWN in mTouchTime.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN ){
			mTouchTime = System.currentTimeMillis();
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			return true;
		}
		return true;
	}
	
	/*
     * 重连模块
     */
    private boolean processReconnection() {
		if(!isLoadVideoTimeoutThreadCouldRun){
		    L.i("当前处于【onPuase状态】或者【重连超时】，不需要开启重连消耗资源");
		}else{
			if (invalidInputCount >= 0) {
				 L.i("第【"+(10-invalidInputCount)+"】次捕捉到invalid_inputfile,开启重播机制");
			     // This sleep blocks whichever thread delivered the callback for one second before
			     // the retry is queued on the UI thread.
			     SystemClock.sleep(1000);
			     mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						processLiving();
					}
				});
				
			} else {
				    L.e("重连超时");
			    	try { 
						if (mLock.tryLock(2, TimeUnit.SECONDS))
							mPlayerCtrl.close();
			    	} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						if(((ReentrantLock) mLock).isHeldByCurrentThread())
							mLock.unlock();
					}
			    	isLoadVideoTimeoutThreadCouldRun = false;
					Message message = Message.obtain();
					message.getData().putString("errorInfo", "乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
					message.what = NOTIFY_ERROR;
					mUIHandler.sendMessage(message);
			}
			return --invalidInputCount >= 0;
		}
		return false;
	}
    private void initInvalidInputCount() {
    	invalidInputCount = 10;
	}

	  /**
	   * A handler on the main thread. UI_EVENT_UPDATE_CURRPOSITION cancels the load timeout and
	   * restarts the six-second bar auto-hide. NOTIFY_ERROR swaps the spinner for the error panel,
	   * using errorInfo from the message data or a default text when that is empty.
	   */
	  Handler mUIHandler  =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
					case UI_EVENT_UPDATE_CURRPOSITION:
					    removeUICallback(mLoadVideoTimeoutRunnable);
						mHandler.removeCallbacks(mBarShowSwitchRunnable);
						mHandler.postDelayed(mBarShowSwitchRunnable, 6000);
						break;
					case NOTIFY_ERROR:
						ll_pb_refresh.setVisibility(View.GONE);
						rl_error_info.setVisibility(View.VISIBLE);
						String info = msg.getData().getString("errorInfo");
					    if(TextUtils.isEmpty(info)){
					    	tv_error_info.setText("乐现君也不知道怎么了，重试下？");
					    }else{
					    	tv_error_info.setText(info);
					    }
						break;
					
				}
			}
		};
	 /*
     * 直播相关回调
     */
	
 	LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {
		@Override
		public void onReadedBytes(int bytes) {
			
		}
		@Override
		public void onPositionUpdate(int msec) {
		}
		@Override
		public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int arg1, int arg2) {
			L.d("onPlayStatusChanged:" + status);
			if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED
					|| status == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
				mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
				rl_error_info.setVisibility(View.GONE);
				ll_pb_refresh.setVisibility(View.GONE);
				mVVContainer.setVisibility(View.VISIBLE);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
			}
			if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
				mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			}
			if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
				mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
				processReconnection();
			}
		}
		@Override
		public void onHardDecodeFailed(int arg0) {
			
		}
		@Override
		public void onError(int code) {
			L.e("Plyaer onError:" + code);
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			processReconnection();
		}
		@Override
		public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS arg0) {
			
		}
		@Override
		public void onCachingUpdate(int arg0) {
			
		}
		@Override
		public void onDebugInfoUpdate(String arg0) {
		}
		@Override
		public void onDurationUpdate(int arg0) {
			
		}
		@Override
		public void onWarning(int arg0) {

		}
	};

	
	/*播放视频，分获取播放地址和 真正播放两部，所以之后用一个Handler brocaster播放请求*/
    class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_PLAY:
				if(mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE){
					SystemClock.sleep(2020);
				}
				try {
					if (mLock.tryLock(2, TimeUnit.SECONDS)) {
						if (!TextUtils.isEmpty(mVideoSource)) {
							mPlayerCtrl.setVideoPath(mVideoSource);// 设置视频地址
							if (mLastPos > 0) {
								mPlayerCtrl.seekTo(mLastPos);// 跳转到指定位置开始播放
								mLastPos = 0; // 清空上次播放位置信息
							}
							mPlayerCtrl.start(); // 开始播放
							mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
						}
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} finally {
					if (((ReentrantLock) mLock).isHeldByCurrentThread())
						mLock.unlock();
				}
				break;
			default:
				break;
			}
		}
	}
   /**
    * 获取直播地址
    */
   class RtmpTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			try {
				if(mLiveplayEngine == null)
					mLiveplayEngine = BeanFactory.getImpl(LiveplayEngine.class);
				mVideoSource = mLiveplayEngine.getRtmp(shareCamera);
				return mVideoSource;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AuthenticationException e) {
				e.printStackTrace();
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						 T.showShort(ctx, R.string.prompt_authorization_failed);
						 finish();
					}
				});
			} catch (TimeoutException e) {
				e.printStackTrace();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						 T.showShort(ctx,  R.string.prompt_timeout_get_liveplay_url);
					}
				});
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String rtmpUrl) {
			super.onPostExecute(rtmpUrl);
			if (TextUtils.isEmpty(rtmpUrl)) {
				  T.showLong(PlayOtherCameraActivity.this, "乐现君也不知道怎么了，未获取到直播地址。检查下网络吧");
			} else {
				// Play is posted only while the flag is still set, so a fetch finishing after
				// onPause or a timeout does not start playback. Any queued EVENT_PLAY is dropped
				// first, so at most one start is pending.
				if(isLoadVideoTimeoutThreadCouldRun){
					mVVContainer.setVisibility(View.VISIBLE);
					if (mEventHandler.hasMessages(EVENT_PLAY)) {
						mEventHandler.removeMessages(EVENT_PLAY);
					}
					mEventHandler.sendEmptyMessage(EVENT_PLAY);
				}
			}
			
		}
		
	}
	/**
	 * Removes each non-null runnable from mUIHandler only; posts on mHandler, such as the bar
	 * auto-hide, are left alone.
	 */
	public void removeUICallback(Runnable... runnables){
		for(Runnable r : runnables){
			if(r != null){
				mUIHandler.removeCallbacks(r);
			}
		}
	}
	
	/**
	 * Runs each non-null runnable inline on the caller's thread, in argument order.
	 */
	public void runUICallback(Runnable... runnables){
		for(Runnable r : runnables){
			if(r != null){
				r.run();
			}
		}
	}
	
	/**
	 * Landscape goes fullscreen. With virtual keys, the control bar gets a right margin of
	 * GlobalParams.virtualKey minus 20 px (144 gives 124), the system bars are shown and the bar
	 * auto-hides after two seconds. Portrait leaves fullscreen, clears the margin and shows the
	 * portrait system UI.
	 */
	private void showPlayControlBar(int ori) {
		if(ori == SCREEN_ORIENTATION_LANDSCAPE ||ori == SCREEN_ORIENTATION_REVERSE_LANDSCAPE){//如果当前是横屏则系统条也隐藏
			full(true);
			if(AppUtils.isVirtualKeyShow(this)){
				android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				layoutParams.setMargins(0, 0, GlobalParams.virtualKey-20, 0);
				rl_control_bar.setLayoutParams(layoutParams);
				showSystemUI();
				mHandler.removeCallbacks(mBarShowSwitchRunnable);
				mHandler.postDelayed(mBarShowSwitchRunnable, 2000);
			}
		}else{
			full(false);
			android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(0, 0,0, 0);
			rl_control_bar.setLayoutParams(layoutParams);
			showPortraitSystemUI();
		}
	}
	
}
