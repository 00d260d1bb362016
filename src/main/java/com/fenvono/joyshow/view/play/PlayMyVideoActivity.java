/*
 * Shows one day of cloud recordings from the user's own camera on a timeline and in a list, and
 * plays, clips or deletes them. loadVideos fetches that day's segments on the shared thread pool,
 * then on the main thread stores them in mVideos and mDayStart and hands them to the adapter and
 * the timeline. A segment is chosen from the timeline, the list or a date and time dialog;
 * playVideo asks the server for a playback address for that span and starts the player, skipping
 * the start when a newer playVideo call changed mPlayTime in between. Clip and delete go through
 * runCloudTask, and delete reloads the current day afterwards.
 */
package com.fenvono.joyshow.view.play;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.baidu.lightapp.plugin.videoplayer.coreplayer.Constants;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.MyCamera;
import com.fenvono.joyshow.bean.play.Live;
import com.fenvono.joyshow.bean.setting.ViewVideo;
import com.fenvono.joyshow.engine.MyCameraEngine;
import com.fenvono.joyshow.net.MyHttpUtil;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.BaiduUtils;
import com.fenvono.joyshow.utils.BeanFactory;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.UniversalAdapter;
import com.fenvono.joyshow.view.ViewHolder;
import com.fenvono.joyshow.view.VodView;
import com.fenvono.joyshow.view.custom.timeline.CalStuff;
import com.fenvono.joyshow.view.custom.timeline.TLView;
import com.fenvono.joyshow.view.fragment.dialog.DeleteVideoDatePickerFragment;
import com.fenvono.joyshow.view.fragment.dialog.MontageDatePickerFragment;
import com.fenvono.joyshow.view.listener.OnDeleteVideoListener;
import com.fenvono.joyshow.view.listener.OnMontageListener;
import com.fenvono.joyshow.view.listener.OnTLViewListener;
import com.fenvono.joyshow.view.manager.MyBaseActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 查看自己摄像头的云录像: 时间轴 + 录像段列表, 点播、剪辑、删除。
 * 时间在界面和回调里都是毫秒, 发给服务器的 st/et 是秒。
 */
public class PlayMyVideoActivity extends MyBaseActivity implements OnMontageListener,
		OnDeleteVideoListener, OnTLViewListener {
	@InjectView(R.id.tl_timeline_view) TLView mTLView;
	@InjectView(R.id.rl_control_bar) RelativeLayout rl_control_bar;
	@InjectView(R.id.iv_play) ImageView iv_play;
	@InjectView(R.id.lv_view_video) ListView lv_view_video;
	@InjectView(R.id.ll_delete_video) LinearLayout ll_delete_video;
	@InjectView(R.id.tv_camera_desc) TextView tv_camera_desc;
	@InjectView(R.id.videoviewholder) RelativeLayout videoviewholder;
	@InjectView(R.id.ll_check_video) LinearLayout ll_check_video;
	@InjectView(R.id.ll_pb_refresh) ProgressBar ll_pb_refresh;
	@InjectView(R.id.iv_back_portrait) ImageView iv_back;
	@InjectView(R.id.ll_video_view) LinearLayout mVVContainer;
	@InjectView(R.id.iv_voice) ImageView iv_voice;
	@InjectView(R.id.ll_montage_video) LinearLayout ll_montage_video;
	@InjectView(R.id.rl_error_info) RelativeLayout rl_error_info;
	@InjectView(R.id.rl_setting) RelativeLayout rl_setting;
	@InjectView(R.id.iv_fullscreen) ImageView iv_fullscreen;

	/**
	 * Milliseconds in one day, used to end the server query at the last second before the next
	 * midnight.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private MyCamera mCamera;
	private CalStuff mCalStuff;
	private MyCameraEngine mMyCameraEngine;
	private UniversalAdapter<ViewVideo> mAdapter;
	/** 当前显示那天的录像段(毫秒) */
	private List<ViewVideo> mVideos = new ArrayList<ViewVideo>();
	/** 当前显示那天 0 点(毫秒) */
	private long mDayStart;
	/**
	 * Formats segment bounds for the list rows and the delete prompt.
	 */
	private final SimpleDateFormat mSdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

	private LivePlayerControl mPlayerCtrl;
	/** 上次播放的起止时间(毫秒), 暂停后从头再播 */
	private long mPlayTime = -1;
	/**
	 * End of the last requested span, passed back to playVideo when the play button restarts it.
	 */
	private long mPlayEnd = -1;
	/**
	 * mPortraitHeight belongs to videoviewholder and mVideoHeight to mVVContainer; setLandscape
	 * restores both when leaving fullscreen.
	 */
	private int mPortraitHeight;
	private int mVideoHeight;
	private AudioManager audioManager;
	private int currentPlayVolume;

	static {
		// 播放器 SDK 的本地库
		try {
			// A library that fails to load is logged here instead of stopping class
			// initialization.
			System.loadLibrary("audioels");
			System.loadLibrary("glrender");
			System.loadLibrary("ffmpeg");
			System.loadLibrary("liveplayer");
		} catch (UnsatisfiedLinkError e) {
			L.e("load library failed");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持窗体常亮
		setContentView(R.layout.activity_play_my_video);
		ButterKnife.inject(this);
		mCamera = (MyCamera) getIntent().getSerializableExtra("camera");
		String desc = mCamera.getDescription();
		tv_camera_desc.setText(TextUtils.isEmpty(desc) ? getString(R.string.prompt_my_lexian) : desc.trim());
		// Read from the layout before any change so setLandscape can restore them later.
		mPortraitHeight = videoviewholder.getLayoutParams().height;
		mVideoHeight = mVVContainer.getLayoutParams().height;

		VodView videoView = new VodView(getApplication());
		videoView.setStretch(2);// 使用全屏填充视频
		mVVContainer.addView(videoView);
		mPlayerCtrl = new LivePlayerControl();
		mPlayerCtrl.setRender(videoView.GetRenderHandle());
		mPlayerCtrl.setControllerListener(mPlayerListener);
		mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
		mPlayerCtrl.setDecodeMode(1); // 软件解码

		mTLView.setOnTLViewListener(this);
		// Each row shows the segment's start and end as HH:mm:ss through formatSpan.
		mAdapter = new UniversalAdapter<ViewVideo>(ctx, mVideos, R.layout.lv_item_video) {
			@Override
			public void convert(ViewHolder vh, ViewVideo item, int position) {
				vh.setText(R.id.tv_video_time, formatSpan(item));
			}
		};
		lv_view_video.setAdapter(mAdapter);
		mCalStuff = new CalStuff(ctx);
		mMyCameraEngine = BeanFactory.getImpl(MyCameraEngine.class);
		// Opens on today's recordings without autoplay, since playAt is -1.
		loadVideos(System.currentTimeMillis(), -1);
	}

	/**
	 * Shows the prompt itself, so callers just return on false.
	 */
	private boolean checkNetWork() {
		if (!NetUtil.checkNetWork(ctx)) {
			T.showShort(ctx, R.string.prompt_network_open_please);
			return false;
		}
		return true;
	}

	private String formatSpan(ViewVideo v) {
		return mSdf.format(new Date(v.getSt())) + " - " + mSdf.format(new Date(v.getEt()));
	}

	/**
	 * Example: 14:30:15 on some day gives 00:00:00.000 local time of that day, because only year,
	 * month and day go into the new GregorianCalendar.
	 */
	private static long getDayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
	}

	/** 后台取 time 所在那天的录像段, 显示到时间轴和列表; playAt > 0 时随后播放该时间 */
	private void loadVideos(long time, final long playAt) {
		if (!checkNetWork()) {
			return;
		}
		// The query covers whole seconds: with dayStart 86,400,000 ms it asks for 86400 to 172799,
		// the last second of that day.
		final long dayStart = getDayStart(time);
		ll_pb_refresh.setVisibility(View.VISIBLE);
		GlobalParams.cachedThreadPool.execute(new Runnable() {
			@Override public void run() {
				try {
					// 服务器按秒查询 (playlist), 返回的段已换成毫秒; desSecret 只需非空
					mCalStuff.LoadEvents("YOUR_DES_KEY_16B", mCamera.getDeviceid(), dayStart / 1000,
							(dayStart + DAY) / 1000 - 1, mAccessToken);
				} catch (Exception e) {
					e.printStackTrace();
					// Null marks failure for the main-thread step below.
					mCalStuff.ourEvents = null;
				}
				// Captured on the background thread so the post works with this load's result.
				final List<ViewVideo> videos = mCalStuff.ourEvents;
				mHandler.post(new Runnable() {
					@Override public void run() {
						ll_pb_refresh.setVisibility(View.GONE);
						// On failure the previous day's segments and mDayStart stay as they were.
						if (videos == null) {
							T.showShort(ctx, "获取录像列表失败，请重试");
							return;
						}
						mDayStart = dayStart;
						mVideos = videos;
						mAdapter.setList(videos);
						mTLView.setVideos(dayStart, videos);
						if (videos.isEmpty()) {
							T.showShort(ctx, "当天没有录像");
						} else if (playAt > 0) {
							loadVideo(playAt);
						}
					}
				});
			}
		});
	}

	/** 时间轴或选择时间: 播放 pos(毫秒) 所在的录像段, 从 pos 开始 */
	@Override
	public void loadVideo(long pos) {
		// The cursor moves even when pos falls in a gap between segments.
		mTLView.setCursor(pos);
		for (ViewVideo v : mVideos) {
			// Segments are half-open, so a pos equal to a segment's end is outside it; the first
			// match in list order wins.
			if (pos >= v.getSt() && pos < v.getEt()) {
				// Plays from pos to the end of that segment, not from the segment's start.
				playVideo(pos, v.getEt());
				return;
			}
		}
		T.showShort(ctx, "该时间没有录像");
	}

	@OnItemClick(R.id.lv_view_video) void onItemClickViewVideo(int position) {
		ViewVideo v = mAdapter.getItem(position);
		// A list tap plays the whole segment and moves the cursor to its start.
		mTLView.setCursor(v.getSt());
		playVideo(v.getSt(), v.getEt());
	}

	/** 长按一段录像: 确认后删除这一段 */
	@OnItemLongClick(R.id.lv_view_video) boolean onItemLongClickViewView(int position) {
		final ViewVideo v = mAdapter.getItem(position);
		new AlertDialog.Builder(ctx).setTitle("删除录像").setMessage("确定删除 " + formatSpan(v) + " 的录像吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						// Deleting goes through deleteVideo, which reloads the day on success.
						deleteVideo(v.getSt(), v.getEt());
					}
				}).show();
		return true;
	}

	/** 向云端要 st..et(毫秒) 这段录像的点播地址 (method=vod, 秒), 再交给播放器 */
	private void playVideo(final long st, final long et) {
		if (!checkNetWork()) {
			return;
		}
		// The old stream is closed and the new span recorded before the request, so the check on
		// the reply can tell whether this request is still the latest.
		mPlayerCtrl.close();
		mPlayTime = st;
		mPlayEnd = et;
		rl_error_info.setVisibility(View.GONE);
		ll_pb_refresh.setVisibility(View.VISIBLE);
		iv_play.setImageResource(R.drawable.play_pause_style);
		GlobalParams.cachedThreadPool.execute(new Runnable() {
			@Override public void run() {
				String url = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Seconds by integer division: 90,500 ms becomes "90".
					map.put("st", String.valueOf(st / 1000));
					map.put("et", String.valueOf(et / 1000));
					String result = MyHttpUtil.run(BaiduUtils.getRequestUrl("vod", mAccessToken, mCamera.getDeviceid(), map));
					// A non-empty reply without "error_code" is parsed as a Live; anything else,
					// or an exception, leaves url null.
					if (!TextUtils.isEmpty(result) && !result.contains("error_code")) {
						url = mGson.fromJson(result, Live.class).getUrl();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String path = url;
				mHandler.post(new Runnable() {
					@Override public void run() {
						// An empty address shows the error even when a newer request has taken
						// over.
						if (TextUtils.isEmpty(path)) {
							showError("未获取到录像地址，检查下网络吧");
						} else if (st == mPlayTime) { // 期间没有换别的录像
							mPlayerCtrl.setVideoPath(path);
							mPlayerCtrl.start();
						}
					}
				});
			}
		});
	}

	/**
	 * Leaves mPlayTime untouched, so the play button can retry the same span.
	 */
	private void showError(String msg) {
		ll_pb_refresh.setVisibility(View.GONE);
		rl_error_info.setVisibility(View.VISIBLE);
		iv_play.setImageResource(R.drawable.play_play_style);
		T.showShort(ctx, msg);
	}

	// 播放器回调
	LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {
		@Override public void onReadedBytes(int bytes) {}
		@Override public void onPositionUpdate(int msec) {}
		@Override
		public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int arg1, int arg2) {
			// 播放器在主线程回调
			if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED) {
				// Prepared only hides the spinner; the play icon was already set to pause in
				// playVideo.
				ll_pb_refresh.setVisibility(View.GONE);
			} else if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
				// At the end of a segment the icon returns to play while mPlayTime keeps the span
				// for a replay.
				iv_play.setImageResource(R.drawable.play_play_style);
			}
		}
		@Override public void onHardDecodeFailed(int arg0) {}
		@Override
		public void onError(int code) {
			L.e("Plyaer onError:" + code);
			// The error panel is shown through mHandler.
			mHandler.post(new Runnable() {
				@Override public void run() {
					showError("录像播放出错，重试下？");
				}
			});
		}
		@Override public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS arg0) {}
		@Override public void onCachingUpdate(int arg0) {}
		@Override public void onDebugInfoUpdate(String arg0) {}
		@Override public void onDurationUpdate(int arg0) {}
		@Override public void onWarning(int arg0) {}
	};

	@OnClick(R.id.iv_play) void onClickPlayPause() {
		// A playing stream is closed rather than paused, so resuming requests a new address
		// through playVideo.
		if (mPlayerCtrl.isPlaying()) {
			mPlayerCtrl.close();
			iv_play.setImageResource(R.drawable.play_play_style);
		} else if (mPlayTime > 0) {
			playVideo(mPlayTime, mPlayEnd);
		} else if (!mVideos.isEmpty()) {
			onItemClickViewVideo(0);
		}
	}

	/** 选择日期和时间: 换了日期先取那天的录像段, 再跳到该时间播放 */
	@OnClick(R.id.ll_check_video) void onClickChooseTime() {
		final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
		View v = View.inflate(ctx, R.layout.dialog_choose_time, null);
		((TextView) v.findViewById(R.id.tv_title)).setText("选择观看时间");
		final DatePicker dp = (DatePicker) v.findViewById(R.id.dialog_date_datePicker);
		final TimePicker tp = (TimePicker) v.findViewById(R.id.dialog_date_timePicker);
		Calendar c = Calendar.getInstance();
		// The dialog opens on the current date and time; the chosen time has zero seconds.
		dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		tp.setIs24HourView(true);
		tp.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		tp.setCurrentMinute(c.get(Calendar.MINUTE));
		v.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				dialog.dismiss();
			}
		});
		v.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				dialog.dismiss();
				long time = new GregorianCalendar(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(),
						tp.getCurrentHour(), tp.getCurrentMinute()).getTimeInMillis();
				// Same day as the one on screen: search the loaded segments directly; otherwise
				// load that day first and let loadVideos play the time if it has segments.
				if (getDayStart(time) == mDayStart) {
					loadVideo(time);
				} else {
					loadVideos(time, time);
				}
			}
		});
		dialog.setView(v);
		dialog.show();
	}

	@OnClick(R.id.ll_montage_video) void onClickMontage() {
		new MontageDatePickerFragment().show(getSupportFragmentManager(), "montage");
	}

	@OnClick(R.id.ll_delete_video) void onClickDeleteVideo() {
		new DeleteVideoDatePickerFragment().show(getSupportFragmentManager(), "deleteVideo");
	}

	/** 剪辑: 请云端把 startTime..endTime(毫秒) 剪成名为 des 的视频 (method=clip, 秒) */
	@Override
	public void onMontageVideo(final long startTime, final long endTime, final String des) {
		// reload is false, so the segment list is not fetched again after a clip.
		runCloudTask(new Callable<Boolean>() {
			@Override public Boolean call() throws Exception {
				Map<String, String> map = new HashMap<String, String>();
				map.put("st", String.valueOf(startTime / 1000));
				map.put("et", String.valueOf(endTime / 1000));
				// The name is trimmed, then URL-encoded as UTF-8 before going into the query map.
				map.put("name", URLEncoder.encode(des.trim(), "UTF-8"));
				String result = MyHttpUtil.run(BaiduUtils.getRequestUrl("clip", mAccessToken, mCamera.getDeviceid(), map));
				return !TextUtils.isEmpty(result) && !result.contains("error_code");
			}
		}, "剪辑成功", "剪辑失败，请重试", false);
	}

	/** 删除对话框确定: 对话框不会自己关 */
	@Override
	public void onDeleteVideo(DialogFragment dialog, long startTime, long endTime) {
		dialog.dismiss();
		deleteVideo(startTime, endTime);
	}

	/** 删除 st..et(毫秒) 的录像 (dropvideo, 秒), 成功后重新取当天的录像段 */
	private void deleteVideo(final long st, final long et) {
		// Times go to the engine as seconds; reload true refreshes the segments of mDayStart after
		// a success.
		runCloudTask(new Callable<Boolean>() {
			@Override public Boolean call() throws Exception {
				// 按实现的参数顺序: (dev_id, access_token, st, et)
				return mMyCameraEngine.deleteVideo(mCamera.getDeviceid(), mAccessToken,
						String.valueOf(st / 1000), String.valueOf(et / 1000));
			}
		}, "删除成功", "删除失败，请重试", true);
	}

	/** 后台执行一个云端操作并提示结果; reload 时成功后重新取当天的录像段 */
	private void runCloudTask(final Callable<Boolean> task, final String okMsg, final String failMsg, final boolean reload) {
		if (!checkNetWork()) {
			return;
		}
		ll_pb_refresh.setVisibility(View.VISIBLE);
		GlobalParams.cachedThreadPool.execute(new Runnable() {
			@Override public void run() {
				// An exception from the task counts as failure, the same as false.
				boolean ok = false;
				try {
					ok = task.call();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean success = ok;
				mHandler.post(new Runnable() {
					@Override public void run() {
						ll_pb_refresh.setVisibility(View.GONE);
						T.showShort(ctx, success ? okMsg : failMsg);
						// The reload uses mDayStart, the day on screen when the task finishes.
						if (success && reload) {
							loadVideos(mDayStart, -1);
						}
					}
				});
			}
		});
	}

	/** 点视频区: 显示/隐藏控制条 */
	@OnClick(R.id.videoviewholder) void onClickBVideoView() {
		// No timer hides the bar in this activity; it changes only on taps.
		rl_control_bar.setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
	}

	@OnClick(R.id.iv_voice) void onClickMute() {
		// The AudioManager is fetched on first use, and this is the only method here that uses it.
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		}
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Example: at volume 4 a tap stores 4 and sets 0, the next tap restores 4; if the level is
		// 0 before anything was stored, the tap restores 7.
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

	@OnClick(R.id.iv_fullscreen) void onClickFullscreen() {
		// Anything other than landscape counts as portrait here, so the tap toggles between the
		// two.
		setLandscape(getRequestedOrientation() != SCREEN_ORIENTATION_LANDSCAPE);
	}

	@OnClick(R.id.iv_back_portrait) void onClickBackPortrait() {
		if (getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE) {
			setLandscape(false);
		} else {
			finish();
		}
	}

	@OnClick(R.id.iv_error_back) void onClicKBackByError() {
		finish();
	}

	/** 横屏: 视频铺满, 藏起时间轴、列表和操作条; 竖屏恢复 */
	private void setLandscape(boolean landscape) {
		// Timeline, list and settings bar are hidden in landscape so the video can fill the
		// screen.
		setRequestedOrientation(landscape ? SCREEN_ORIENTATION_LANDSCAPE : SCREEN_ORIENTATION_PORTRAIT);
		int visibility = landscape ? View.GONE : View.VISIBLE;
		mTLView.setVisibility(visibility);
		lv_view_video.setVisibility(visibility);
		rl_setting.setVisibility(visibility);
		ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
		lp.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : mPortraitHeight;
		videoviewholder.setLayoutParams(lp);
		ViewGroup.LayoutParams vlp = mVVContainer.getLayoutParams();
		vlp.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : mVideoHeight;
		mVVContainer.setLayoutParams(vlp);
		iv_fullscreen.setImageResource(landscape ? R.drawable.play_portrait_style : R.drawable.play_fullscreen_style);
		full(landscape);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 横屏时返回键先回到竖屏
		if (keyCode == KeyEvent.KEYCODE_BACK && getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE) {
			setLandscape(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing on pause means a tap on play is needed after returning, which requests a fresh
		// address starting at mPlayTime.
		mPlayerCtrl.close();
		iv_play.setImageResource(R.drawable.play_play_style);
	}
}
