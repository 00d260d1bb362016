/*
 * Plays the live stream of one of the user's own cameras, passed in as the "camera" extra, and
 * keeps retrying until it plays or gives up. processLiving closes the player, runs RtmpTask to
 * fetch the stream address in the background and starts a one-second watchdog. RtmpTask then
 * starts the player, and the player listener either stops the watchdog on prepared or playing, or
 * hands completion and errors to processReconnection, which calls processLiving again a second
 * later. The flag isLoadCouldRun gates the watchdog, the retries and the late start in RtmpTask;
 * onPause and showError clear it and only processLiving sets it. Orientation follows the gravity
 * sensor unless a button pinned one, and the control bar hides itself a few seconds after playback
 * starts.
 */
package com.fenvono.joyshow.view.play;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.lightapp.plugin.videoplayer.coreplayer.Constants;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.Camera;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.cemara.ShareResult;
import com.fenvono.joyshow.engine.LiveplayEngine;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.AppUtils;
import com.fenvono.joyshow.utils.BeanFactory;
import com.fenvono.joyshow.utils.DensityUtils;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.PromptManager;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.VodView;
import com.fenvono.joyshow.view.fragment.dialog.ShareCameraDialog;
import com.fenvono.joyshow.view.listener.OnDialogBtnListener;
import com.fenvono.joyshow.view.listener.OnShareCameraListener;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

import java.io.IOException;

/**
 * 自己的(或被授权的)摄像头直播。Opened from MyCameraFragment with extra "camera" (MyCamera) for an
 * online camera; same player sequence as PlayOtherCameraActivity, the address comes from
 * liveplay with access_token and deviceid.
 */
public class PlayMyCameraActivity extends MyBaseActivity implements View.OnClickListener {
	private static final String ERROR_INFO = "乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线";
	/**
	 * Tags for which_orientation; they are only compared for equality, so all that matters is that
	 * they differ.
	 */
	private static final byte ONLY_LANDSCAPE = 1, ONLY_PORTRAIT = 2, BOTH_ORIENTATION = 15;

	private View ll_pb_refresh, rl_error_info, rl_control_bar;
	private ViewGroup mVVContainer;
	private ImageView iv_fullscreen, iv_play, iv_voice;
	private TextView tv_error_info;

	private MyCamera myCamera;
	private LiveplayEngine mLiveplayEngine;
	private LivePlayerControl mPlayerCtrl;
	private AudioManager audioManager;
	/**
	 * Level last read by setVolumeUI (0 included) or remembered by onClickMute before muting;
	 * onClickMute restores it, or 7 when it is 0.
	 */
	private int currentPlayVolume;
	/** true while start() was called and no prepared/stopped callback came yet */
	private volatile boolean isPreparing;
	/** Gate of the watchdog, the reconnection and RtmpTask; cleared by onPause and timeouts. */
	private volatile boolean isLoadCouldRun = true;
	/**
	 * Watchdog tick counter, reset to 1 by processLiving and when the watchdog fires; it reaches
	 * 10 after nine ticks.
	 */
	private int refreshTimeout = 1;
	/**
	 * Retry budget for processReconnection; it is reset to 10 in onResume but not by
	 * processLiving, so the try-again button continues the same budget.
	 */
	private int invalidInputCount = 10;
	/**
	 * Limits which orientation the gravity sensor may switch to; BOTH_ORIENTATION lets it follow
	 * any tilt.
	 */
	private byte which_orientation = BOTH_ORIENTATION;

	static {
		// Native libraries of the player SDK, loaded once when the class is initialized, before
		// onCreate builds any LivePlayerControl.
		try {
			System.loadLibrary("audioels");
			System.loadLibrary("glrender");
			System.loadLibrary("ffmpeg");
			System.loadLibrary("liveplayer");
		} catch (Exception e) {
			L.e("load library failed");
		}
	}

	/** 播放时6秒后隐藏控制栏，横屏时系统条也隐藏 */
	Runnable mBarHideRunnable = new Runnable() {
		@Override
		public void run() {
			// The bar is hidden only while playing, so a loading or stalled stream keeps its
			// controls on screen.
			if (mPlayerCtrl.isPlaying()) {
				rl_control_bar.setVisibility(View.GONE);
				// In landscape hideSystemUI is called as well; portrait leaves the system bars
				// alone.
				if (isLandscape()) hideSystemUI();
			}
		}
	};

	/** 加载直播超时：每秒一次，约9秒后仍未播放则显示错误 */
	Runnable mLoadTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Ends the chain once paused or after an error, so a tick that was already posted does
			// nothing.
			if (!isLoadCouldRun) return;
			// processLiving runs the first tick at once with refreshTimeout 1; ticks 1 to 9 each
			// post the next one a second later, so the tick that sees 10 arrives about 9 s in and
			// shows the error unless a prepared or playing callback removed it first.
			if (refreshTimeout >= 10) {
				refreshTimeout = 1;
				showError();
			} else {
				refreshTimeout++;
				mUIHandler.postDelayed(mLoadTimeoutRunnable, 1000);
			}
		}
	};

	Handler mUIHandler = new Handler();

	LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {
		@Override public void onReadedBytes(int bytes) {}
		@Override public void onPositionUpdate(int msec) {}
		@Override public void onHardDecodeFailed(int arg0) {}
		@Override public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS arg0) {}
		@Override public void onCachingUpdate(int arg0) {}
		@Override public void onDebugInfoUpdate(String arg0) {}
		@Override public void onDurationUpdate(int arg0) {}
		@Override public void onWarning(int arg0) {}

		@Override
		public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int arg1, int arg2) {
			// prepared/playing arrive on the main thread
			if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED
					|| status == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
				// Playback began: clear preparing so the play button responds again, show the
				// video, stop the watchdog and start the 6 s timer that hides the control bar.
				isPreparing = false;
				rl_error_info.setVisibility(View.GONE);
				ll_pb_refresh.setVisibility(View.GONE);
				mVVContainer.setVisibility(View.VISIBLE);
				iv_play.setImageResource(R.drawable.play_pause_style);
				mUIHandler.removeCallbacks(mLoadTimeoutRunnable);
				hideBarLater(6000);
			} else if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
				// A stop only ends the preparing state; unlike completion and errors it does not
				// call processReconnection.
				isPreparing = false;
			} else if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
				// A live stream that completes is treated as dropped and goes to reconnection.
				isPreparing = false;
				processReconnection();
			}
		}

		@Override
		public void onError(int code) {
			L.e("Player onError:" + code);
			// Errors take the same retry path as completion.
			isPreparing = false;
			processReconnection();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_play_my_camera);
		myCamera = (MyCamera) getIntent().getSerializableExtra("camera");
		// With no camera the activity finishes before any view or player is set up; onResume
		// returns early on a null myCamera for the same reason.
		if (myCamera == null) {
			T.showLong(ctx, "传入了空对象");
			finish();
			return;
		}
		ll_pb_refresh = findViewById(R.id.ll_pb_refresh);
		rl_error_info = findViewById(R.id.rl_error_info);
		rl_control_bar = findViewById(R.id.rl_control_bar);
		mVVContainer = (ViewGroup) findViewById(R.id.ll_video_view);
		iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		tv_error_info = (TextView) findViewById(R.id.tv_error_info);
		// Every button here goes through onClick, which switches on the view id.
		for (int id : new int[] { R.id.videoviewholder, R.id.iv_share, R.id.iv_fullscreen, R.id.iv_play,
				R.id.iv_voice, R.id.iv_back_portrait, R.id.iv_error_back, R.id.tv_try_again }) {
			findViewById(id).setOnClickListener(this);
		}
		// mDecorView is assigned only when virtual navigation keys are shown.
		if (AppUtils.isVirtualKeyShow(this)) {
			mDecorView = getWindow().getDecorView();
		}
		// Falls back to the default caption when the description is empty, otherwise shows it
		// trimmed.
		String desc = myCamera.getDescription();
		((TextView) findViewById(R.id.tv_camera_desc)).setText(
				TextUtils.isEmpty(desc) ? getString(R.string.prompt_my_lexian) : desc.trim());
		// The spinner starts hidden; processLiving shows it once loading begins.
		ll_pb_refresh.setVisibility(View.GONE);

		// The VodView sits inside mVVContainer, so processLiving, setOrientation and the listener
		// show, hide and resize the video through the container.
		VodView videoView = new VodView(getApplication());
		videoView.setStretch(2);
		mVVContainer.addView(videoView);
		// One player is built here and reused for every attempt; processLiving only closes and
		// restarts it.
		mPlayerCtrl = new LivePlayerControl();
		mPlayerCtrl.setRender(videoView.GetRenderHandle());
		mPlayerCtrl.setControllerListener(mPlayerListener);
		mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
		mPlayerCtrl.setPlayMode(1); // 直播模式
		mPlayerCtrl.setTargetDelayMS(600);
		mPlayerCtrl.setDecodeMode(1); // 软件解码
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myCamera == null) return;
		// Without a network the activity closes instead of starting the watchdog.
		if (!NetUtil.checkNetWork(this)) {
			T.showShort(this, R.string.prompt_network_open_please);
			finish();
			return;
		}
		// Syncs the mute icon with the current music volume, which may have changed while the
		// activity was paused.
		setVolumeUI(0);
		if (NetUtil.checkNetWorkIsMobile(this)) {
			T.showLong(this, "当前使用2G/3G/4G网络");
		}
		// Each resume grants a fresh budget of 11 reconnection attempts.
		invalidInputCount = 10;
		// With the WiFi-only preference on a non-WiFi network nothing is loaded, and confirming
		// the dialog closes the activity.
		boolean isPlayOnlyWifi = (Boolean) mSP.get("playOnlyWifi", false);
		if (isPlayOnlyWifi && !NetUtil.checkNetWorkIsWiFi(ctx)) {
			ll_pb_refresh.setVisibility(View.GONE);
			PromptManager.showProgressDialog3(ctx, "提示", "您设置了仅在wifi下观看,当前处于非wifi环境", "确定",
					new OnDialogBtnListener() {
						@Override
						public void onAgainClick() {
							finish();
						}
					});
		} else {
			processLiving();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared first so pending watchdog ticks and a late RtmpTask result no longer act and
		// processReconnection returns early; onResume starts again through processLiving.
		isLoadCouldRun = false;
		if (mPlayerCtrl != null) {
			mUIHandler.removeCallbacks(mLoadTimeoutRunnable);
			mPlayerCtrl.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes both timers so neither fires after the activity is gone.
		mUIHandler.removeCallbacks(mLoadTimeoutRunnable);
		mHandler.removeCallbacks(mBarHideRunnable);
		if (mPlayerCtrl != null) mPlayerCtrl.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles between VISIBLE and INVISIBLE; in landscape the system bars follow the bar, in
		// portrait they are shown, and in both cases the bar hides again 6 s later if still
		// playing.
		case R.id.videoviewholder: // 显示/隐藏控制栏
			rl_control_bar.setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
			if (!isLandscape()) {
				showPortraitSystemUI();
			} else if (rl_control_bar.getVisibility() == View.VISIBLE) {
				showSystemUI();
			} else {
				hideSystemUI();
			}
			hideBarLater(6000);
			break;
		case R.id.iv_share: showShareDialog(); break;
		// Switches orientation and pins it so the sensor cannot turn it straight back; tilting the
		// device to match clears the pin in gravityCallBack.
		case R.id.iv_fullscreen:
			setOrientation(isLandscape() ? SCREEN_ORIENTATION_PORTRAIT : SCREEN_ORIENTATION_LANDSCAPE,
					isLandscape() ? ONLY_PORTRAIT : ONLY_LANDSCAPE);
			break;
		case R.id.iv_play:
			// Taps are ignored between start() and the first prepared, playing, stopped, complete
			// or error callback.
			if (!isPreparing) {
				if (mPlayerCtrl.isPlaying()) {
					iv_play.setImageResource(R.drawable.play_play_style);
					// Pausing closes the live stream; resuming fetches a fresh address through
					// processLiving.
					mPlayerCtrl.close();
				} else {
					iv_play.setImageResource(R.drawable.play_pause_style);
					processLiving();
				}
			}
			break;
		case R.id.iv_voice: onClickMute(); break;
		// In landscape the back arrow returns to portrait like the back key; in portrait it
		// leaves.
		case R.id.iv_back_portrait:
			if (isLandscape()) {
				setOrientation(SCREEN_ORIENTATION_PORTRAIT, ONLY_PORTRAIT);
			} else {
				finish();
			}
			break;
		case R.id.iv_error_back: finish(); break;
		// Restarts loading and the watchdog but not the retry budget.
		case R.id.tv_try_again: processLiving(); break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Volume keys are consumed and routed through setVolumeUI so the mute icon follows the new
		// level.
		case KeyEvent.KEYCODE_VOLUME_DOWN: setVolumeUI(-1); return true;
		case KeyEvent.KEYCODE_VOLUME_UP: setVolumeUI(1); return true;
		case KeyEvent.KEYCODE_BACK: // 横屏时先回到竖屏
			if (isLandscape()) {
				setOrientation(SCREEN_ORIENTATION_PORTRAIT, ONLY_PORTRAIT);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void gravityCallBack(float rx, float ry, float rz) {
		// a pinned orientation ignores tilts the other way until the device matches it
		int ori = -1;
		// Example: after tapping fullscreen, which_orientation is ONLY_LANDSCAPE, so upright
		// readings (ry above 6.5, rx between -6.5 and 6.5) are ignored; once rx passes 6.5, ori is
		// LANDSCAPE, equals the requested orientation, and the pin drops to BOTH_ORIENTATION.
		if (rx > 6.5 && which_orientation != ONLY_PORTRAIT) {
			ori = SCREEN_ORIENTATION_LANDSCAPE;
		} else if (rx < -6.5 && which_orientation != ONLY_PORTRAIT) {
			ori = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else if (rx > -6.5 && rx < 6.5 && ry > 6.5 && which_orientation != ONLY_LANDSCAPE) {
			ori = SCREEN_ORIENTATION_PORTRAIT;
		}
		// Readings inside the thresholds on both axes change nothing.
		if (ori == -1) return;
		if (ori == getRequestedOrientation()) {
			which_orientation = BOTH_ORIENTATION;
		} else {
			// A sensor-driven change leaves no pin.
			setOrientation(ori, BOTH_ORIENTATION);
		}
	}

	private void hideBarLater(long delay) {
		// Replaces any pending hide so only the latest delay counts.
		mHandler.removeCallbacks(mBarHideRunnable);
		mHandler.postDelayed(mBarHideRunnable, delay);
	}

	private boolean isLandscape() {
		// Reads the requested orientation rather than the display, so it reflects a change just
		// asked for.
		int ori = getRequestedOrientation();
		return ori == SCREEN_ORIENTATION_LANDSCAPE || ori == SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	}

	/**
	 * Landscape fills the screen; portrait is a 202 dp strip in the middle. pin keeps the gravity
	 * sensor from rotating back (ONLY_PORTRAIT / ONLY_LANDSCAPE) until BOTH_ORIENTATION is set again.
	 */
	private void setOrientation(int ori, byte pin) {
		which_orientation = pin;
		setRequestedOrientation(ori);
		// Any value other than portrait, reverse landscape included, takes the landscape layout.
		boolean land = ori != SCREEN_ORIENTATION_PORTRAIT;
		// Portrait height is 202 dp converted to pixels for this screen and centered vertically;
		// landscape fills the parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				land ? WindowManager.LayoutParams.MATCH_PARENT : DensityUtils.dp2px(ctx, 202));
		if (!land) lp.addRule(CENTER_IN_PARENT);
		mVVContainer.setLayoutParams(lp);
		iv_fullscreen.setImageResource(land ? R.drawable.play_portrait_style : R.drawable.play_fullscreen_style);
		full(land);
		// A fresh full-size layout drops the right margin when returning to portrait or when no
		// virtual keys show.
		RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		if (land && AppUtils.isVirtualKeyShow(this)) {
			// keep the bar clear of the navigation keys, hide the system bars after 2 s
			barLp.setMargins(0, 0, GlobalParams.virtualKey - 20, 0);
			showSystemUI();
			hideBarLater(2000);
		} else if (!land) {
			showPortraitSystemUI();
		}
		rl_control_bar.setLayoutParams(barLp);
	}

	/** i: -1/1 volume step, 0 only refreshes the icon */
	private void setVolumeUI(int i) {
		// 0 skips the adjustment so onResume can refresh the icon alone; -1 and 1 are the values
		// of AudioManager.ADJUST_LOWER and ADJUST_RAISE.
		if (i != 0) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
		// Stored even when 0, which onClickMute then treats as nothing to restore.
		currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The icon pairing matches onClickMute: play_no_mute_style at 0, play_mute_style
		// otherwise.
		iv_voice.setImageResource(currentPlayVolume <= 0 ? R.drawable.play_no_mute_style : R.drawable.play_mute_style);
	}

	/** 静音/恢复音量(恢复静音前的音量，没有则7) */
	private void onClickMute() {
		// Example: at volume 5 a tap stores 5 and sets 0, and the next tap restores 5; if the
		// level was already 0 and currentPlayVolume is 0, the tap restores 7.
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (volume >= 1) {
			currentPlayVolume = volume;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
			iv_voice.setImageResource(R.drawable.play_no_mute_style);
		} else {
			currentPlayVolume = currentPlayVolume <= 0 ? 7 : currentPlayVolume;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentPlayVolume, AudioManager.FLAG_PLAY_SOUND);
			iv_voice.setImageResource(R.drawable.play_mute_style);
		}
	}

	/** Own camera: the same share dialog as the my-cameras list (code 1000). */
	private void showShareDialog() {
		Bundle bundle = new Bundle();
		bundle.putInt("whitchFragmentCouldShow", 1000);
		bundle.putSerializable("camera", null);
		new ShareCameraDialog(ctx, myCamera, mAccessToken, this, new OnShareCameraListener() {
			@Override
			public void onCameraShareStatusChange(ShareResult shareResult, Camera camera) {
				// Keeps this activity's camera and every cached list entry with the same non-empty
				// deviceid in step with the new share state.
				myCamera.setShare(shareResult.getShare());
				if (GlobalParams.mCameraList != null) {
					for (MyCamera mc : GlobalParams.mCameraList) {
						if (!TextUtils.isEmpty(mc.getDeviceid()) && mc.getDeviceid().equals(camera.getDeviceid())) {
							mc.setShare(shareResult.getShare());
						}
					}
				}
			}

			@Override
			public void onAfterCameraShared() {
			}
		}, bundle).showAlert();
	}

	/** Shows the spinner, closes the old stream, fetches the address and restarts the watchdog. */
	private void processLiving() {
		// Hides error and video and shows the spinner until a prepared or playing callback swaps
		// them back.
		rl_error_info.setVisibility(View.GONE);
		mVVContainer.setVisibility(View.GONE);
		ll_pb_refresh.setVisibility(View.VISIBLE);
		// Closes any previous stream before the new address arrives.
		mPlayerCtrl.close();
		// Started before the flag is set; onPostExecute runs later on the main thread and then
		// sees isLoadCouldRun as true.
		new RtmpTask().execute();
		// Drops a pending tick so only one watchdog chain runs, then starts it with the first tick
		// run inline.
		mUIHandler.removeCallbacks(mLoadTimeoutRunnable);
		isLoadCouldRun = true;
		refreshTimeout = 1;
		mLoadTimeoutRunnable.run();
	}

	/** Closes the player, stops the watchdog/reconnection and shows the error panel. */
	private void showError() {
		// Clears the gate after closing so the watchdog, processReconnection and a late RtmpTask
		// result stop acting.
		mPlayerCtrl.close();
		isLoadCouldRun = false;
		// The visibility changes are posted to mUIHandler.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				ll_pb_refresh.setVisibility(View.GONE);
				rl_error_info.setVisibility(View.VISIBLE);
				tv_error_info.setText(ERROR_INFO);
			}
		});
	}

	/** Up to 11 retries one second apart (reset in onResume), then the error panel. */
	private void processReconnection() {
		// After a pause or once the error panel is up, no more retries are scheduled.
		if (!isLoadCouldRun) return;
		// Post-decrement: the values 10 down to 0 pass, so 11 retries run, logged as 1 to 11; the
		// call that finds -1 shows the error.
		if (invalidInputCount-- >= 0) {
			L.i("第【" + (10 - invalidInputCount) + "】次播放出错,开启重播机制");
			// The 1 s delay spaces out reconnections instead of looping at once on a failing
			// stream.
			mUIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					processLiving();
				}
			}, 1000);
		} else {
			L.e("重连超时");
			showError();
		}
	}

	/** 获取直播地址: liveplay with access_token and deviceid, then start the player */
	class RtmpTask extends AsyncTask<Void, Void, String> {
		/**
		 * Stays 0 unless the engine reports an authentication failure or a timeout; an IOException
		 * leaves it 0 and returns null.
		 */
		private int errorRes;

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The engine is created on the first background run and reused afterwards.
				if (mLiveplayEngine == null)
					mLiveplayEngine = BeanFactory.getImpl(LiveplayEngine.class);
				return mLiveplayEngine.getRtmp(mAccessToken, myCamera);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AuthenticationException e) {
				errorRes = R.string.prompt_authorization_failed;
			} catch (TimeoutException e) {
				errorRes = R.string.prompt_timeout_get_liveplay_url;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String rtmpUrl) {
			// On any failure nothing stops the watchdog, so it still ends in the error panel about
			// 9 s after processLiving.
			if (errorRes != 0) {
				T.showShort(ctx, errorRes);
				// An authorization failure closes the activity; a timeout only shows the message.
				if (errorRes == R.string.prompt_authorization_failed) finish();
			} else if (TextUtils.isEmpty(rtmpUrl)) {
				T.showLong(ctx, "乐现君也不知道怎么了，未获取到直播地址。检查下网络吧");
			} else if (isLoadCouldRun && !isFinishing()) {
				// skipped when paused or timed out, so a late address does not restart playback
				mVVContainer.setVisibility(View.VISIBLE);
				// Set before start() so play-button taps wait for the first status callback.
				isPreparing = true;
				mPlayerCtrl.setVideoPath(rtmpUrl);
				mPlayerCtrl.start();
			}
		}
	}
}
