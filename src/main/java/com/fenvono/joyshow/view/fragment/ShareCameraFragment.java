/*
 * Shows a grid of shared cameras fetched from the network, with separate panels for no network, no
 * cameras and loading. onResume checks connectivity, then either reuses the entries already in
 * GlobalParams.mShareCameraList or calls getShareCameras, which starts a ShareCameraTask and
 * queues a 20-second timeout message. The task's onPostExecute drops entries whose status is 0 and
 * keeps the full result in shareCameras. It then copies the first page into
 * GlobalParams.mShareCameraList and hands that list to the grid adapter. Scrolling to the last
 * item appends further pages through the handler, and the isNeedShow flag decides whether a
 * timeout still changes the screen.
 */
package com.fenvono.joyshow.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenvono.joyshow.GlobalParams;
import com.fenvono.joyshow.R;
import com.fenvono.joyshow.bean.cemara.ShareCamera;
import com.fenvono.joyshow.exception.AuthenticationException;
import com.fenvono.joyshow.exception.TimeoutException;
import com.fenvono.joyshow.net.NetUtil;
import com.fenvono.joyshow.utils.L;
import com.fenvono.joyshow.utils.Md5Utils;
import com.fenvono.joyshow.utils.T;
import com.fenvono.joyshow.view.UniversalAdapter;
import com.fenvono.joyshow.view.ViewHolder;
import com.fenvono.joyshow.view.listener.OnActionBarRefreshListener;
import com.fenvono.joyshow.view.manager.MyBaseFragment;
import com.fenvono.joyshow.view.play.PlayOtherCameraActivity;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareCameraFragment extends MyBaseFragment implements OnActionBarRefreshListener {

	protected static final String TAG = ShareCameraFragment.class.getSimpleName();

	@InjectView(R.id.ll_no_camera)
	LinearLayout ll_no_camera;

	@InjectView(R.id.rl_ad)
	RelativeLayout rl_ad;

	@InjectView(R.id.ll_refresh)
	LinearLayout ll_refresh;

	@InjectView(R.id.share_camera_gridview)
	PullToRefreshGridView mPullRefreshGridView;

	/**
	 * Adapter over GlobalParams.mShareCameraList. fillListViewData creates it lazily, and
	 * onDestroyView sets it to null so each new view gets its own adapter.
	 */
	private UniversalAdapter<ShareCamera> mShareCameraAdapter;

	@InjectView(R.id.rl_no_network)
	RelativeLayout rl_no_network;

	private Tencent mTencent;

	private View mShareCameraFragment;
	/**
	 * 当前ListView的起始位置
	 */
	private int startIndex = 0;
	/**
	 * 滑动设置条目的幅度
	 */
	private int AMPLITUDE = 20;

	/**
	 * Handler codes: LOADING_MORE appends the next page, and GET_DATA_TIMEOUT shows the empty
	 * state if a request has not answered in time.
	 */
	protected static final int LOADING_MORE = 100;
	protected static final int GET_DATA_TIMEOUT = 101;

	/**
	 * getShareCameras sets this to true, and onPostExecute or onStop clears it. GET_DATA_TIMEOUT
	 * changes the views only while it is true.
	 */
	private boolean isNeedShow = true;

	/**
	 * Full filtered result of the last successful fetch. GlobalParams.mShareCameraList holds only
	 * the pages shown so far, up to startIndex.
	 */
	private List<ShareCamera> shareCameras = new ArrayList<ShareCamera>();
	/**
	 * Bound to the Looper of the thread that constructs the fragment. The task posts its view
	 * updates through this handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case ShareCameraFragment.LOADING_MORE:
					// 加载更多
					if (GlobalParams.mShareCameraList.size() < shareCameras.size()) { // 列表数据少于监控列表，加载更多
						// With 45 filtered cameras and 20 shown, startIndex is 20, so end is 40.
						// On the next call end is 60, which is clamped to 45. After that both
						// lists hold 45 entries, so nothing more is added.
						int end = startIndex + AMPLITUDE; // 结束位置
						// 如果超出list的集合的话，需要重新计算结束的条目
						// 即结束条目直接指定为最后一条
						if (end > shareCameras.size()) {
							end = shareCameras.size();
						}
						int begin = startIndex; // 开始条目
						for (int i = begin; i < end; i++) { // 添加更多
							GlobalParams.mShareCameraList.add(shareCameras.get(i));
						}
						// startIndex follows the shown list's size rather than end, so it stays in
						// step with GlobalParams.mShareCameraList.
						startIndex = GlobalParams.mShareCameraList.size();
						mShareCameraAdapter.notifyDataSetChanged();

					}
					break;
				case ShareCameraFragment.GET_DATA_TIMEOUT:
					// Skipped once the result has arrived or the fragment has stopped, so a late
					// timeout does not hide a grid that already has data.
					if (isNeedShow) {

						ll_no_camera.setVisibility(View.VISIBLE);
						mPullRefreshGridView.setVisibility(View.GONE);
						ll_refresh.setVisibility(View.GONE);

						T.showShort(ctx, "网络不给力");
						// shareCameras still holds the previous fetch's data here. A timeout after
						// an earlier success therefore brings back the grid instead of the empty
						// panel.
						if (shareCameras.size() < 1) {
							ll_no_camera.setVisibility(View.VISIBLE);
							mPullRefreshGridView.setVisibility(View.GONE);
						} else { // 有网络，有数据
							ll_no_camera.setVisibility(View.GONE);
							mPullRefreshGridView.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	public ShareCameraFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results on to the Tencent instance made in onCreateView. Before that
		// view exists, nothing is forwarded.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.iv_close_ad)
	public void onClickColseAD() {
		this.rl_ad.setVisibility(View.GONE);
	}

	@OnClick(R.id.rl_no_network)
	public void onClickOpenNetwrok() {
		// Opens the system Wi-Fi settings screen from the no-network panel.
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, so shareCameras and startIndex
		// survive while the view is rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		L.e("****************   ShareCameraFragment  onCreateView");
		// With no activity, nothing is inflated or injected, so the injected fields stay null.
		if (getActivity() == null) {
			return null;
		}
		mShareCameraFragment = inflater.inflate(R.layout.fragment_share_camera, container, false);
		ButterKnife.inject(this, mShareCameraFragment);
		ctx = getActivity();
		rl_ad.setVisibility(View.GONE);
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getActivity().getApplicationContext());
		return mShareCameraFragment;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the injected view fields. The adapter is dropped as well, so fillListViewData
		// builds and attaches a fresh one for the next view.
		ButterKnife.reset(this);
		this.mShareCameraAdapter = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onRefreshCamera() {

		// Refresh from the action bar. Without network only the no-network panel is shown;
		// otherwise the loading panel appears, any pull animation ends and a new fetch starts.
		if (!NetUtil.checkNetWork(ctx)) {
			rl_no_network.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.GONE);
		} else {
			ll_refresh.setVisibility(View.VISIBLE);
			rl_no_network.setVisibility(View.GONE);
			mPullRefreshGridView.onRefreshComplete();
			getShareCameras();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// 第一步，判断网络状态
		if (!NetUtil.checkNetWork(getActivity())) {// 没有网络，显示提示
			rl_no_network.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			ll_no_camera.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.GONE);
		} else {// 有网络
			ll_no_camera.setVisibility(View.GONE);
			rl_no_network.setVisibility(View.GONE);

			// Entries from an earlier fetch are shown right away with no request. Only a null or
			// empty list triggers getShareCameras.
			if (GlobalParams.mShareCameraList != null && GlobalParams.mShareCameraList.size() > 0) {
				ll_refresh.setVisibility(View.GONE);
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				fillListViewData();
			} else {
				mPullRefreshGridView.setVisibility(View.GONE);
				ll_refresh.setVisibility(View.VISIBLE);
				getShareCameras();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Keeps a pending timeout from changing the views while the fragment is stopped.
		isNeedShow = false;
	}

	/**
	 * Switches to the has-data state. Each view is null-checked because the task can finish after
	 * onDestroyView has reset the injected fields.
	 */
	private void commonShowGotCamera() {
		if (null != mPullRefreshGridView) {
			mPullRefreshGridView.onRefreshComplete();
			mPullRefreshGridView.setVisibility(View.VISIBLE);
		}
		if (null != ll_refresh) {
			ll_refresh.setVisibility(View.GONE);
		}

		if (null != rl_no_network) {
			rl_no_network.setVisibility(View.GONE);
		}

		if (null != ll_no_camera) {
			ll_no_camera.setVisibility(View.GONE);
		}
	}

	private void commonShowNoCamera() {
		if (null != ll_no_camera) {
			ll_no_camera.setVisibility(View.VISIBLE);
		}
		if (null != mPullRefreshGridView) {
			// INVISIBLE, unlike the GONE used elsewhere, keeps the grid's space in the layout.
			mPullRefreshGridView.setVisibility(View.INVISIBLE);
		}
		if (null != ll_refresh) {
			ll_refresh.setVisibility(View.INVISIBLE);
		}
	}

	private void fillListViewData() {
		// The first call after a view is created builds the adapter on the shared list. Later
		// calls only re-sort that list and refresh the adapter.
		if (mShareCameraAdapter == null) {
			mShareCameraAdapter = new UniversalAdapter<ShareCamera>(getActivity(), GlobalParams.mShareCameraList, R.layout.share_camera_gridview_item) {

				@Override
				public void convert(final ViewHolder vh, final ShareCamera item, int position) {
					if (item != null) {
						vh.setHide(R.id.iv_device_status);
						// A description longer than 8 characters is cut to its first 8 plus "..".
						// For example, a 12-character text shows its first 8 characters and two
						// dots. Empty or shorter text is set as it is.
						if (TextUtils.isEmpty(item.getDescription()) || item.getDescription().length() <= 8) {
							vh.setText(R.id.share_tv_desc, item.getDescription());
						} else {
							vh.setText(R.id.share_tv_desc, item.getDescription().substring(0, 8) + "..");
						}

						final ImageView imageView = vh.getView(R.id.share_iv_thumbnail);
						imageView.setTag(item.getDeviceid());
						if (!TextUtils.isEmpty(item.getThumbnail())) {
							vh.setImageByUrl(R.id.share_iv_thumbnail, item.getThumbnail(), R.drawable.default_thumbnail, R.drawable.default_thumbnail2, item.getDeviceid());
						} else {
							vh.setImageResource(R.id.share_iv_thumbnail, R.drawable.default_thumbnail2);
						}
						vh.setOnClickListener(R.id.share_iv_thumbnail, new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent i = new Intent(getActivity(), PlayOtherCameraActivity.class);
								// Hands the clicked camera to the player screen, with a whereFrom
								// code of 3000.
								i.putExtra("otherCamera", item);
								i.putExtra("whereFrom", 3000);
								startActivity(i);
							}

						});

					}
				}
			};
			L.e("mPullRefreshGridView==null -->" + (mPullRefreshGridView == null));
			L.e("mShareCameraAdapter==null -->" + (mShareCameraAdapter == null));
			// If injection left the grid null, it is looked up in the activity's view tree
			// instead.
			if (getActivity() != null && mPullRefreshGridView == null) {
				mPullRefreshGridView = (PullToRefreshGridView) getActivity().findViewById(R.id.share_camera_gridview);
			}
			if (mPullRefreshGridView != null) {
				// The adapter is attached only when it is first created. Later calls reuse it
				// through the outer else branch.
				mPullRefreshGridView.setAdapter(mShareCameraAdapter);
			} else {
				// With no grid to show it, the adapter is dropped, so the next view's fill builds
				// and attaches a new one.
				mShareCameraAdapter = null;
			}

		} else {
			// Sorted by ShareCamera's natural ordering before the refresh. The first-build path
			// above does not sort.
			Collections.sort(GlobalParams.mShareCameraList);
			mShareCameraAdapter.setList(GlobalParams.mShareCameraList);
			mShareCameraAdapter.notifyDataSetChanged();
		}
	}

	private void getShareCameras() {
		// The request is built only when all three credential strings are non-empty.
		if (!TextUtils.isEmpty("YOUR_SVS_APP_KEY") && !TextUtils.isEmpty("YOUR_SVS_APP_ID") && !TextUtils.isEmpty("YOUR_SVS_SECRET")) {
			isNeedShow = true;
			String appId = "YOUR_SVS_APP_KEY";
			// Fixed expire value. It is mixed into the hashed string and also sent as its own
			// parameter.
			int expire = 1802889632;
			String md5Sign = appId + expire + "YOUR_SVS_APP_ID" + "YOUR_SVS_SECRET";
			md5Sign = Md5Utils.decode(md5Sign);
			// The sign is the two identifiers joined by hyphens, followed by Md5Utils.decode
			// applied to appId, expire, the id and the secret joined together.
			String sign = "YOUR_SVS_APP_KEY" + "-" + "YOUR_SVS_APP_ID" + "-" + md5Sign;
			// This local startIndex hides the field. It asks the server for up to 100 entries from
			// 0 and leaves the paging index untouched.
			String startIndex = "0";
			String count = "100";

			ShareCameraTask mShareCameraTask = new ShareCameraTask();
			// The argument order is sign, expire, start, count, which matches the four-argument
			// check in doInBackground.
			mShareCameraTask.execute(sign, String.valueOf(expire), startIndex, count);

			Message msg = Message.obtain();
			msg.what = ShareCameraFragment.GET_DATA_TIMEOUT;
			// After 20 seconds, shows the no-camera state unless onPostExecute has already cleared
			// isNeedShow. It takes the place of an earlier request's timeout, so only this
			// request's flag gates it.
			handler.removeMessages(ShareCameraFragment.GET_DATA_TIMEOUT);
			handler.sendMessageDelayed(msg, 20000);
		}
	}

	private void initListView() {
		// Pull-down refresh starts a new fetch only when there is network. Otherwise it shows the
		// no-network panel.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				if (!NetUtil.checkNetWork(ctx)) {
					rl_no_network.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.GONE);
					ll_refresh.setVisibility(View.GONE);
				} else {
					getShareCameras();
				}

			}
		});

		mPullRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Paging is handed to the handler, which appends the next page when more entries
				// remain.
				handler.sendEmptyMessage(LOADING_MORE);
			}
		});
	}

	class ShareCameraTask extends AsyncTask<String, Void, List<ShareCamera>> {

		@Override
		protected List<ShareCamera> doInBackground(String... params) {
			List<ShareCamera> mLookCameraResults = null;
			if (!NetUtil.checkNetWork(ctx)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						rl_no_network.setVisibility(View.VISIBLE);
						mPullRefreshGridView.setVisibility(View.GONE);
						ll_refresh.setVisibility(View.GONE);
					}
				});
			} else if (params.length == 4 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1]) && !TextUtils.isEmpty(params[2])
					&& !TextUtils.isEmpty(params[3])) {
				try {
					mLookCameraResults = ShareCamera.fetchShareCameras(params[0], params[1], params[2], params[3]);
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (AuthenticationException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
			}
			return mLookCameraResults;
		}

		@Override
		protected void onPostExecute(List<ShareCamera> mShareCameraResults) {
			super.onPostExecute(mShareCameraResults);
			// Clearing the flag disarms this request's pending timeout.
			isNeedShow = false;
			if (GlobalParams.mShareCameraList != null) {
				GlobalParams.mShareCameraList.clear();
			}
			if (mShareCameraResults != null && mShareCameraResults.size() > 0) {

				startIndex = 0;// 把进来置0

				// The previous list is emptied and replaced by the new result, which is then
				// filtered in place.
				shareCameras.clear();
				shareCameras = mShareCameraResults;

				// Walks backwards so that removing an entry does not shift the entries still to be
				// checked. Entries with status 0 are removed.
				for (int i = shareCameras.size() - 1; i >= 0; i--) {
					if (shareCameras.get(i).getStatus() == 0) {
						shareCameras.remove(i);
					}
				}
				if (shareCameras.size() <= 0) {
					commonShowNoCamera();
					return;
				}

				// The first page holds at most AMPLITUDE entries. With 15 cameras, all 15 are
				// shown and startIndex becomes 15. With 45, entries 0 to 19 are shown and
				// startIndex becomes 20, leaving the rest for LOADING_MORE.
				if (shareCameras.size() <= AMPLITUDE) {
					for (int i = startIndex; i < shareCameras.size(); i++) {
						GlobalParams.mShareCameraList.add(shareCameras.get(i));
					}
					startIndex = shareCameras.size();
				} else {
					for (int i = startIndex; i < AMPLITUDE; i++) {
						GlobalParams.mShareCameraList.add(shareCameras.get(i));
					}
					startIndex = AMPLITUDE;
				}
				commonShowGotCamera();
				// Either attaches a new adapter or re-sorts and refreshes the existing one.
				fillListViewData();
			} else {
				commonShowNoCamera();
			}

		}
	}

	/**
	 * Builds a fade from fully transparent to opaque over the given duration.
	 */
	public static AlphaAnimation getInAlphaAnimation(long durationMillis) {
		AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
		inAlphaAnimation.setDuration(durationMillis);
		return inAlphaAnimation;
	}

}
